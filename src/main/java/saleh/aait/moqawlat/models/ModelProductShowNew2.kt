/*
 * Serializable holder of one product's nullable strings, coordinates included, plus lists of
 * ModelSelectImages and ModelProductColorsNew. Java serialization of an instance succeeds only if
 * the list elements are serializable too, as ModelSelectImages is.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelProductShowNew2 : Serializable {
    var id: String? = null
    var service_id: String? = null
    var name: String? = null
    var description: String? = null
    var price: String? = null
    var unit: String? = null
    var color: String? = null
    var address: String? = null
    var lat: String? = null
    var long: String? = null
    var infavorites: String? = null
    var images: ArrayList<ModelSelectImages>? = null
    var colors: ArrayList<ModelProductColorsNew>? = null
}
