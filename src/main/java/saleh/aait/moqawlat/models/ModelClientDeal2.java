/*
 * Groups one deal response: a free-text note, a list of order entries and a nested
 * ModelClientDealDetails object, each filled by Gson from the matching JSON key.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelClientDeal2 {

    @SerializedName("note")
    @Expose
    private String note;

    /**
     * Null rather than empty when the payload has no orders key, so check it before iterating.
     */
    @SerializedName("orders")
    @Expose
    private List<ModelClientDeal3> orders;

    @SerializedName("deal")
    @Expose
    private ModelClientDealDetails deal;


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<ModelClientDeal3> getOrders() {
        return orders;
    }

    public void setOrders(List<ModelClientDeal3> orders) {
        this.orders = orders;
    }

    public ModelClientDealDetails getDeal() {
        return deal;
    }

    public void setDeal(ModelClientDealDetails deal) {
        this.deal = deal;
    }
}
