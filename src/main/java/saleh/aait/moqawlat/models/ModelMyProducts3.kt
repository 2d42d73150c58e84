/*
 * Serializable holder of four nullable strings (id, name, price and image), so price needs parsing
 * before use.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelMyProducts3 : Serializable {
    var id: String? = null
    var name: String? = null
    var price: String? = null
    var image: String? = null
}
