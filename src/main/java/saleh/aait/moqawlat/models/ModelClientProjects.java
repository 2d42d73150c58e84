/*
 * Holds a response whose data is a list of the nested Item rows, next to key and msg, each bound
 * by @SerializedName.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelClientProjects {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("data")
    @Expose
    private List<Item> data;

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getData() {
        return data;
    }

    /**
     * Holds one project row with id, name, start_date and image. Being a static nested class, it
     * is created by Gson with no link to an outer instance, and start_date stays an unparsed
     * string.
     */
    public static class Item {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("start_date")
        @Expose
        private String start_date;
        @SerializedName("image")
        @Expose
        private String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getImage() {
            return image;
        }
    }
}
