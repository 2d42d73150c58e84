/*
 * Gson-mapped holder for two strings from the side_ad and bottom_ad JSON keys; being Serializable,
 * it can sit inside the Serializable ModelUserHome2 without breaking Java serialization of that
 * object.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelAds implements Serializable {


    @SerializedName("side_ad")
    @Expose
    private String side_ad;
    @SerializedName("bottom_ad")
    @Expose
    private String bottom_ad;

    public String getSide_ad() {
        return side_ad;
    }

    public void setSide_ad(String side_ad) {
        this.side_ad = side_ad;
    }

    public String getBottom_ad() {
        return bottom_ad;
    }

    public void setBottom_ad(String bottom_ad) {
        this.bottom_ad = bottom_ad;
    }
}
