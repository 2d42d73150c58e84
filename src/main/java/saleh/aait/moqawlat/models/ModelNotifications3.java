/*
 * Wraps the single string that Gson reads from the var_id JSON key; it stays null when that key is
 * absent.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelNotifications3 {


    @SerializedName("var_id")
    @Expose
    private String var_id;

    public String getVar_id() {
        return var_id;
    }

    public void setVar_id(String var_id) {
        this.var_id = var_id;
    }
}
