/*
 * Gson maps one gallery work: its text fields, the provider it belongs to, and its images as a
 * plain list of strings. The class is Serializable with only String and List fields, and Gson
 * builds a List as an ArrayList, so a parsed instance can go into an Intent extra whole.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One gallery work of an office: an item of its galleries list, and the data of ModelGallery.
 */
public class ModelProducts implements Serializable {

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
     * infavorites is a string, not a Boolean, so callers compare its text.
     */
    @SerializedName("infavorites")
    @Expose
    private String infavorites;
    /**
     * Holds bare strings, not objects with ids as ModelProject.Image does.
     */
    @SerializedName("images")
    @Expose
    private List<String> images;
    @SerializedName("provider_id")
    @Expose
    private String provider_id;
    @SerializedName("provider_name")
    @Expose
    private String provider_name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getInfavorites() {
        return infavorites;
    }

    public List<String> getImages() {
        return images;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getProvider_name() {
        return provider_name;
    }
}
