/*
 * Holds one conversation row: the other user's id, name and avatar, plus the content and date of
 * the shown message and its seen flag. All values are strings read through getters, so the seen
 * flag is compared as text rather than as a boolean.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * seen is "true" or "false", never null.
 */
public class ModelChats2 {

    /**
     * The JSON key is "seconduser_id", spelled as one word.
     */
    @SerializedName("seconduser_id")
    @Expose
    private String seconduser_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("seen")
    @Expose
    private String seen;

    public String getSeconduser_id() {
        return seconduser_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getSeen() {
        return seen;
    }
}
