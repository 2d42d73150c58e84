/*
 * Gson maps key and msg at the top and, under data, a second msg with the rate and num_rating
 * values as strings. The two msg fields come from different JSON levels and are read by getMsg on
 * the outer class and on Data.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelRating {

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

        @SerializedName("msg")
        @Expose
        private String msg;
        @SerializedName("rate")
        @Expose
        private String rate;
        @SerializedName("num_rating")
        @Expose
        private String num_rating;

        public String getMsg() {
            return msg;
        }

        public String getRate() {
            return rate;
        }

        public String getNum_rating() {
            return num_rating;
        }
    }
}
