/*
 * Holds two text fields that Gson reads from the about_app and terms JSON keys by reflection; a
 * key absent from the payload leaves its field null.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelAbout2 {


    @SerializedName("about_app")
    @Expose
    private String about_app;
    @SerializedName("terms")
    @Expose
    private String terms;

    public String getAbout_app() {
        return about_app;
    }

    public void setAbout_app(String about_app) {
        this.about_app = about_app;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }
}
