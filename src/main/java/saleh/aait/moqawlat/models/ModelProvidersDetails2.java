/*
 * Holds the details response for one supplier: a flag string, the supplier object, its product
 * list and a gallery list, each filled by Gson from the matching JSON key. It is Serializable so
 * the bundle can be serialized whole.
 */
package saleh.aait.moqawlat.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelProvidersDetails2 implements Serializable {

    /**
     * A String, not a boolean, so any test on it is a text comparison, and a missing key gives
     * null rather than false.
     */
    @SerializedName("haveFinishedOrder")
    @Expose
    private String haveFinishedOrder;

    @SerializedName("supplier")
    @Expose
    private ModelProviders supplier;

    @SerializedName("products")
    @Expose
    private List<ModelProductShowNew2> products;

    @SerializedName("galleries")
    @Expose
    private List<ModelProducts> galleries;

    public String getHaveFinishedOrder() {
        return haveFinishedOrder;
    }

    public void setHaveFinishedOrder(String haveFinishedOrder) {
        this.haveFinishedOrder = haveFinishedOrder;
    }

    public ModelProviders getSupplier() {
        return supplier;
    }

    public void setSupplier(ModelProviders supplier) {
        this.supplier = supplier;
    }

    public List<ModelProductShowNew2> getProducts() {
        return products;
    }

    public void setProducts(List<ModelProductShowNew2> products) {
        this.products = products;
    }

    public List<ModelProducts> getGalleries() {
        return galleries;
    }

    public void setGalleries(List<ModelProducts> galleries) {
        this.galleries = galleries;
    }
}
