/*
 * Holds a response whose data is a list of nested Item comments, next to key and msg, each bound
 * to its JSON key.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelComments {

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
     * Holds one comment with its own id, its text and date, and the author's user_id, user_name
     * and user_avatar. Being static and nested, Gson can build it without an outer ModelComments
     * instance.
     */
    public static class Item {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("comment")
        @Expose
        private String comment;
        /**
         * user_id identifies the comment's author and is separate from id, which identifies the
         * comment itself.
         */
        @SerializedName("user_id")
        @Expose
        private String user_id;
        @SerializedName("user_name")
        @Expose
        private String user_name;
        @SerializedName("user_avatar")
        @Expose
        private String user_avatar;
        @SerializedName("date")
        @Expose
        private String date;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getDate() {
            return date;
        }
    }
}
