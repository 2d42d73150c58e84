package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * you is "true" or "false"; type is "text" or "image" (content is then the image URL).
 */
public class ModelChat2 {

    @SerializedName("you")
    @Expose
    private String you;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("date")
    @Expose
    private String date;

    public String getYou() {
        return you;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDate() {
        return date;
    }
}
