/*
 * Holds one cart line with the product and price ids, the supplier, the name, description,
 * quantity, price, image, is_delete flag and optional colour. Every scalar arrives as a String,
 * including quantity and price, so any arithmetic on them needs parsing first. A key missing from
 * the JSON leaves its field null, and only getters are exposed.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * product_color is null for a product bought without a colour.
 */
public class ModelCartItems2 {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * product_id and product_price_id are separate ids, and both are kept as strings.
     */
    @SerializedName("product_id")
    @Expose
    private String product_id;
    @SerializedName("product_price_id")
    @Expose
    private String product_price_id;
    @SerializedName("supplier_id")
    @Expose
    private String supplier_id;
    @SerializedName("supplier_name")
    @Expose
    private String supplier_name;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * quantity and price are strings, not numbers; for example "3" and "12.5" must be parsed
     * before they can be multiplied.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * is_delete is kept as a raw string and is not converted to a boolean.
     */
    @SerializedName("is_delete")
    @Expose
    private String is_delete;
    @SerializedName("product_color")
    @Expose
    private ModelProductColorsNew product_color;

    public String getId() {
        return id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_price_id() {
        return product_price_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public ModelProductColorsNew getProduct_color() {
        return product_color;
    }
}
