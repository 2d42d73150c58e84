/*
 * Holds one order with its provider and product names, quantity and price, the paid and stay
 * amounts, status, attachment and description. Every value is a String, so amounts such as paid
 * and stay need parsing before any sum or comparison. Only getters are exposed.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * attachment is "" when the order has no file, never null.
 */
public class ModelClientDeal3 {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("provider_name")
    @Expose
    private String provider_name;
    @SerializedName("product_name")
    @Expose
    private String product_name;
    @SerializedName("product_quantity")
    @Expose
    private String product_quantity;
    @SerializedName("product_price")
    @Expose
    private String product_price;
    /**
     * paid and stay are kept as separate strings as the server sends them; neither is derived from
     * the other here.
     */
    @SerializedName("paid")
    @Expose
    private String paid;
    @SerializedName("stay")
    @Expose
    private String stay;
    /**
     * status is a raw string and is not mapped to any enum.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("description")
    @Expose
    private String description;

    public String getId() {
        return id;
    }

    public String getProvider_name() {
        return provider_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_quantity() {
        return product_quantity;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getPaid() {
        return paid;
    }

    public String getStay() {
        return stay;
    }

    public String getStatus() {
        return status;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getDescription() {
        return description;
    }
}
