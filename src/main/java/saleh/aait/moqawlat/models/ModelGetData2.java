/*
 * Bundles a category object with lists of services, suppliers and map suppliers, as Gson maps them
 * from one JSON response; the Serializable marker lets the whole bundle be passed as a serialized
 * value.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelGetData2 implements Serializable {

    @SerializedName("category")
    @Expose
    private ModelCats2 category;

    @SerializedName("services")
    @Expose
    private List<ModelCats2> services;


    @SerializedName("suppliers")
    @Expose
    private List<ModelSupliers> suppliers;


    /**
     * Shares the ModelSupliers element type with suppliers, but Gson builds it as a separate list
     * from its own key, so changing one list does not change the other.
     */
    @SerializedName("mapsuppliers")
    @Expose
    private List<ModelSupliers> mapsuppliers;


    public ModelCats2 getCategory() {
        return category;
    }

    public void setCategory(ModelCats2 category) {
        this.category = category;
    }

    public List<ModelCats2> getServices() {
        return services;
    }

    public void setServices(List<ModelCats2> services) {
        this.services = services;
    }

    public List<ModelSupliers> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(List<ModelSupliers> suppliers) {
        this.suppliers = suppliers;
    }

    public List<ModelSupliers> getMapsuppliers() {
        return mapsuppliers;
    }

    public void setMapsuppliers(List<ModelSupliers> mapsuppliers) {
        this.mapsuppliers = mapsuppliers;
    }
}
