/*
 * Gson maps key and msg with data as a list of ModelOrder, so each entry is Serializable and can
 * be handed on by itself.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelSearchProviderOrders {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private List<ModelOrder> data;

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public List<ModelOrder> getData() {
        return data;
    }
}
