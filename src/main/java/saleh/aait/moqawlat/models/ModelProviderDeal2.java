/*
 * Counterpart of the client deal response: a note, a list of ModelOrder entries and a
 * ModelProviderDeal3 summary, all mapped by Gson from JSON keys.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelProviderDeal2 implements Serializable {

    @SerializedName("note")
    @Expose
    private String note;

    @SerializedName("orders")
    @Expose
    private List<ModelOrder> orders;

    /**
     * Its type is also Serializable, so Java serialization of this object can write the nested
     * summary along with it.
     */
    @SerializedName("deal")
    @Expose
    private ModelProviderDeal3 deal;


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<ModelOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<ModelOrder> orders) {
        this.orders = orders;
    }

    public ModelProviderDeal3 getDeal() {
        return deal;
    }

    public void setDeal(ModelProviderDeal3 deal) {
        this.deal = deal;
    }
}
