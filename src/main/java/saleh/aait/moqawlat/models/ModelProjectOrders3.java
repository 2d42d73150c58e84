/*
 * Gson maps four strings: id, product_name, provider_name and date. Serializable lets an instance
 * travel as an Intent extra. date is kept unparsed, so sorting by it compares text.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelProjectOrders3 implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("product_name")
    @Expose
    private String product_name;
    @SerializedName("provider_name")
    @Expose
    private String provider_name;
    @SerializedName("date")
    @Expose
    private String date;

    public String getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProvider_name() {
        return provider_name;
    }

    public String getDate() {
        return date;
    }
}
