/*
 * Flat record of one deal's figures as Gson reads them: identifiers, start and end dates, costs,
 * payment amounts and an order count. Every field is a String, so values arrive as text exactly as
 * they appear in the JSON, and any date comparison or sum must parse them first.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelClientDealDetails {

    @SerializedName("deal_id")
    @Expose
    private String deal_id;

    @SerializedName("project_id")
    @Expose
    private String project_id;

    @SerializedName("start_date")
    @Expose
    private String start_date;

    @SerializedName("end_date")
    @Expose
    private String end_date;

    /**
     * Money fields here and below are text; joining two of them with + concatenates, so "100" +
     * "50" gives "10050" unless both are parsed to numbers first.
     */
    @SerializedName("total_cost")
    @Expose
    private String total_cost;

    @SerializedName("paid")
    @Expose
    private String paid;

    @SerializedName("stay")
    @Expose
    private String stay;

    @SerializedName("budget")
    @Expose
    private String budget;

    @SerializedName("stay_budget")
    @Expose
    private String stay_budget;

    /**
     * Count kept as text; Integer.parseInt on it throws NumberFormatException when the value is
     * empty, null or not a whole number, and it is null when the key is missing.
     */
    @SerializedName("num_orders")
    @Expose
    private String num_orders;


    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(String total_cost) {
        this.total_cost = total_cost;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getStay() {
        return stay;
    }

    public void setStay(String stay) {
        this.stay = stay;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getStay_budget() {
        return stay_budget;
    }

    public void setStay_budget(String stay_budget) {
        this.stay_budget = stay_budget;
    }

    public String getNum_orders() {
        return num_orders;
    }

    public void setNum_orders(String num_orders) {
        this.num_orders = num_orders;
    }
}
