/*
 * Carries one response holding an ads object, category and provider lists and a notification
 * count, each mapped by Gson from its JSON key.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelUserHome2 implements Serializable {

    /**
     * ModelAds is Serializable, which Java serialization of this Serializable class needs for the
     * nested object.
     */
    @SerializedName("ads")
    @Expose
    private ModelAds ads;

    @SerializedName("categories")
    @Expose
    private List<ModelCats2> categories;

    @SerializedName("providers")
    @Expose
    private List<ModelProviders> providers;

    /**
     * Count stored as text; show it directly, or parse it with Integer.parseInt, which throws on
     * null or non-numeric input.
     */
    @SerializedName("num_notifications")
    @Expose
    private String num_notifications;

    public List<ModelCats2> getCategories() {
        return categories;
    }

    public void setCategories(List<ModelCats2> categories) {
        this.categories = categories;
    }

    public ModelAds getAds() {
        return ads;
    }

    public void setAds(ModelAds ads) {
        this.ads = ads;
    }

    public List<ModelProviders> getProviders() {
        return providers;
    }

    public void setProviders(List<ModelProviders> providers) {
        this.providers = providers;
    }

    public String getNum_notifications() {
        return num_notifications;
    }

    public void setNum_notifications(String num_notifications) {
        this.num_notifications = num_notifications;
    }
}
