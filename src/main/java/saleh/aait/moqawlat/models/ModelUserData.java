/*
 * Gson maps an account answer: key and msg at the top and the account under data, read as the
 * nested Data. The sign-up calls in AccountsJobsTest return this Data. The test sends "Bearer "
 * plus getToken() on authenticated calls and types getCode() into the activation screen.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelUserData {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Data is static, so Gson can build it without an outer ModelUserData; this field is null when
     * the answer has no data.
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
     * The e-mail comes under the key "email". distance, end_lat and end_lng are the provider's
     * service area.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("email")
        @Expose
        private String emial;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("avatar")
        @Expose
        private String avatar;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("lat")
        @Expose
        private String lat;
        @SerializedName("lng")
        @Expose
        private String lng;
        @SerializedName("distance")
        @Expose
        private String distance;
        @SerializedName("end_lat")
        @Expose
        private String end_lat;
        @SerializedName("end_lng")
        @Expose
        private String end_lng;
        /**
         * token is sent as "Bearer " plus its value on later calls, such as userhome and
         * accountActivation in the test.
         */
        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("device_id")
        @Expose
        private String device_id;
        /**
         * code is the activation code; after a resend the server accepts only the newer one, as
         * the client activation test checks.
         */
        @SerializedName("code")
        @Expose
        private String code;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmial() {
            return emial;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getDistance() {
            return distance;
        }

        public String getEnd_lat() {
            return end_lat;
        }

        public String getEnd_lng() {
            return end_lng;
        }

        public String getToken() {
            return token;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getCode() {
            return code;
        }
    }
}
