/*
 * Summary figures for one deal, read by Gson from JSON: identifiers, dates, cost, amounts paid and
 * an order count. All values are kept as Strings, and the class is Serializable so the record can
 * be serialized as part of ModelProviderDeal2.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelProviderDeal3 implements Serializable {

    @SerializedName("deal_id")
    @Expose
    private String deal_id;

    /**
     * Carries client_id where ModelClientDealDetails carries project_id and two budget fields; the
     * two classes look alike but map different keys.
     */
    @SerializedName("client_id")
    @Expose
    private String client_id;

    @SerializedName("start_date")
    @Expose
    private String start_date;

    @SerializedName("end_date")
    @Expose
    private String end_date;

    /**
     * Cost and payment values are text; parse them before arithmetic, since "900" + "100"
     * concatenates to "900100".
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

    @SerializedName("num_orders")
    @Expose
    private String num_orders;

    public String getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(String deal_id) {
        this.deal_id = deal_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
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

    public String getNum_orders() {
        return num_orders;
    }

    public void setNum_orders(String num_orders) {
        this.num_orders = num_orders;
    }
}
