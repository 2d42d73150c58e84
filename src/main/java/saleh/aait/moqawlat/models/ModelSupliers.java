/*
 * Gson maps one entry's id, name, avatar, address, rate and coordinates as strings, and
 * Serializable lets an instance travel as an Intent extra. Unlike ModelProviders it has no phone
 * or num_rating, and rate, lat and lng need parsing before use.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelSupliers implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("rate")
    @Expose
    private String rate;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getRate() {
        return rate;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
