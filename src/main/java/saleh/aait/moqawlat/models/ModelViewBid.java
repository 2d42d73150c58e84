/*
 * Gson maps key and msg at the top and, under data, one bid's order status, provider, product,
 * quantity, price and description as strings. Data is static so Gson can build it alone, and
 * neither class is Serializable.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelViewBid {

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

    public static class Data {

        /**
         * order_status is raw text, so compare it as a string.
         */
        @SerializedName("order_status")
        @Expose
        private String order_status;
        @SerializedName("provider_name")
        @Expose
        private String provider_name;
        @SerializedName("product_name")
        @Expose
        private String product_name;
        /**
         * product_quantity and price arrive as strings and need parsing before arithmetic; no
         * total is computed here.
         */
        @SerializedName("product_quantity")
        @Expose
        private String product_quantity;
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("description")
        @Expose
        private String description;

        public String getOrder_status() {
            return order_status;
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

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }
    }
}
