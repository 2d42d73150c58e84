/*
 * Gson maps an answer with key, msg and a project under data, read as the nested Data, whose
 * images are Image objects with an id and a url. All three classes implement Serializable because
 * serializing the outer answer also writes Data and each Image. A field of any non-serializable
 * type would make that write throw NotSerializableException.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable: the whole answer travels to the edit screen as an Intent extra.
 */
public class ModelProject implements Serializable {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the answer has no data object.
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

    public static class Data implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Both dates stay unparsed strings in the server's own format.
         */
        @SerializedName("start_date")
        @Expose
        private String start_date;
        @SerializedName("end_date")
        @Expose
        private String end_date;
        /**
         * budget is a string and must be parsed before any arithmetic.
         */
        @SerializedName("budget")
        @Expose
        private String budget;
        @SerializedName("address")
        @Expose
        private String address;
        /**
         * lat and lng are strings and need parsing into numbers before they can place a point on a
         * map.
         */
        @SerializedName("lat")
        @Expose
        private String lat;
        @SerializedName("lng")
        @Expose
        private String lng;
        /**
         * Null when the key is missing; empty when the server sends an empty array.
         */
        @SerializedName("images")
        @Expose
        private List<Image> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getBudget() {
            return budget;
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

        public List<Image> getImages() {
            return images;
        }
    }

    /**
     * Image is a sibling of Data, not nested in it; each entry pairs an image id with its url.
     */
    public static class Image implements Serializable {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("url")
        @Expose
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
