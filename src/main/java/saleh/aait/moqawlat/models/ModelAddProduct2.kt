/*
 * Holds a product id as a nullable string in a serializable object.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelAddProduct2 : Serializable {
    var product_id: String? = null
}
