/*
 * Gson maps one provider's profile, rating and coordinates, all as strings named by
 * @SerializedName. With only String fields, Java serialization of an instance, or of an ArrayList
 * of them, needs no further work.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable: a list of them travels to ZoomMapActivity. num_rating is never null.
 */
public class ModelProviders implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("category_id")
    @Expose
    private String category_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("about_us")
    @Expose
    private String about_us;
    /**
     * rate and num_rating are strings: parse them before averaging or comparing. rate is null when
     * its key is absent.
     */
    @SerializedName("rate")
    @Expose
    private String rate;
    @SerializedName("num_rating")
    @Expose
    private String num_rating;
    /**
     * lat and lng must be parsed to doubles before they can place a map marker.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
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

    public String getAbout_us() {
        return about_us;
    }

    public String getRate() {
        return rate;
    }

    public String getNum_rating() {
        return num_rating;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
