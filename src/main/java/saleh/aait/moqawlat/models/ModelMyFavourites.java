/*
 * Holds a response whose data is a list of nested Item favourites, next to key and msg, each bound
 * to its JSON key by @SerializedName and read through getters.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelMyFavourites {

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
     * id is the favourite's own id (removeFavorite); type is "product" or "gallery", and item_id
     * is that product's or gallery's id.
     */
    public static class Item {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("item_id")
        @Expose
        private String item_id;
        /**
         * name and image describe the favourited item, so a list can show it without fetching the
         * product or gallery.
         */
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("image")
        @Expose
        private String image;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
