/*
 * Holds a response of value, msg and one ModelAddProduct2 as data.
 */
package saleh.aait.moqawlat.models

class ModelAddProduct {
    var value: String? = null
    var msg: String? = null
    var data: ModelAddProduct2? = null
}
