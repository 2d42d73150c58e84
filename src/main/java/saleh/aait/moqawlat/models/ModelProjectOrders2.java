/*
 * Splits a set of orders into three lists, open, in progress and finished, each read by Gson from
 * its own JSON key and holding ModelProjectOrders3 entries. The lists are independent, so an
 * order's place depends only on which key it appears under in the JSON.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelProjectOrders2 implements Serializable {

    @SerializedName("open_orders")
    @Expose
    private List<ModelProjectOrders3> open_orders;

    @SerializedName("inprogress_orders")
    @Expose
    private List<ModelProjectOrders3> inprogress_orders;


    /**
     * Like the other two lists, this is null when its key is missing.
     */
    @SerializedName("finished_orders")
    @Expose
    private List<ModelProjectOrders3> finished_orders;

    public List<ModelProjectOrders3> getOpen_orders() {
        return open_orders;
    }

    public void setOpen_orders(List<ModelProjectOrders3> open_orders) {
        this.open_orders = open_orders;
    }

    public List<ModelProjectOrders3> getInprogress_orders() {
        return inprogress_orders;
    }

    public void setInprogress_orders(List<ModelProjectOrders3> inprogress_orders) {
        this.inprogress_orders = inprogress_orders;
    }

    public List<ModelProjectOrders3> getFinished_orders() {
        return finished_orders;
    }

    public void setFinished_orders(List<ModelProjectOrders3> finished_orders) {
        this.finished_orders = finished_orders;
    }
}
