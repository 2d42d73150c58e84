package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * code is read before key, so every answer carries it; "419" means the session is no longer valid.
 */
public class ModelUserHome {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("data")
    @Expose
    private ModelUserHome2 data;

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public ModelUserHome2 getData() {
        return data;
    }
}
