/*
 * Gson maps key and msg with the sent message as a ModelChatMessage under data, null if the answer
 * lacks it.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelSendMessageResponse {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private ModelChatMessage data;

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public ModelChatMessage getData() {
        return data;
    }
}
