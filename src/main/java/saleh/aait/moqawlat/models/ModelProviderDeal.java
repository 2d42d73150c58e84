/*
 * Gson maps key and msg with one ModelProviderDeal2 under data; data is null when the answer omits
 * it.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelProviderDeal {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private ModelProviderDeal2 data;

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public ModelProviderDeal2 getData() {
        return data;
    }
}
