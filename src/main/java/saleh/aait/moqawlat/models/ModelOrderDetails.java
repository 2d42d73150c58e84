/*
 * Gson maps the answer for one order: key and msg at the top and the order itself under data, read
 * as the nested Data. Data keeps every value, prices and date included, as the string the server
 * sent. Neither class is Serializable, unlike ModelOrder.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelOrderDetails {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Data is static, so Gson can build it without an outer instance; this field is null when the
     * answer has no data object.
     */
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
     * attachment is "" when the order has no file, never null.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * user_id and client_id are separate keys, each read as it stands.
         */
        @SerializedName("user_id")
        @Expose
        private String user_id;
        @SerializedName("client_id")
        @Expose
        private String client_id;
        @SerializedName("client_name")
        @Expose
        private String client_name;
        @SerializedName("product_name")
        @Expose
        private String product_name;
        @SerializedName("quantity")
        @Expose
        private String quantity;
        @SerializedName("price")
        @Expose
        private String price;
        /**
         * The three price keys are kept apart; this class does no arithmetic among price,
         * price_before_coupon and final_price.
         */
        @SerializedName("price_before_coupon")
        @Expose
        private String price_before_coupon;
        @SerializedName("final_price")
        @Expose
        private String final_price;
        /**
         * Only a text address is kept here, with no lat or lng keys.
         */
        @SerializedName("address")
        @Expose
        private String address;
        /**
         * date is an unparsed string in whatever format the server sends.
         */
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("attachment")
        @Expose
        private String attachment;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getClient_name() {
            return client_name;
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

        public String getPrice_before_coupon() {
            return price_before_coupon;
        }

        public String getFinal_price() {
            return final_price;
        }

        public String getAddress() {
            return address;
        }

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getAttachment() {
            return attachment;
        }
    }
}
