/*
 * Gson fills one list entry of ModelNotifications from JSON, matching each field to the key named
 * in its @SerializedName, and reads the nested data object as ModelNotifications3. Every scalar,
 * order_status included, is kept as the raw string the server sent, so any status check compares
 * text.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelNotifications2 {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("order_status")
    @Expose
    private String order_status;
    @SerializedName("data")
    @Expose
    private ModelNotifications3 data;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getOrder_status() {
        return order_status;
    }

    public ModelNotifications3 getData() {
        return data;
    }
}
