/*
 * Gson maps an answer with key and msg, and under data one order's provider, product, amounts and
 * description, all as strings. Unlike ModelProject, neither class is Serializable, so an instance
 * cannot go into an Intent as a Serializable extra.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelProjectOrderDetails {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data carries no id key, only names, amounts and text.
     */
    public static class Data {

        @SerializedName("provider_name")
        @Expose
        private String provider_name;
        @SerializedName("product_name")
        @Expose
        private String product_name;
        /**
         * quantity, price, paid and stay arrive as strings; none is parsed here or checked against
         * another.
         */
        @SerializedName("quantity")
        @Expose
        private String quantity;
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("paid")
        @Expose
        private String paid;
        @SerializedName("stay")
        @Expose
        private String stay;
        @SerializedName("description")
        @Expose
        private String description;

        public String getProvider_name() {
            return provider_name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getPaid() {
            return paid;
        }

        public String getStay() {
            return stay;
        }

        public String getDescription() {
            return description;
        }
    }
}
