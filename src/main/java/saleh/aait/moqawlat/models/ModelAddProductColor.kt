/*
 * Holds a response with only value and msg; both are nullable.
 */
package saleh.aait.moqawlat.models

class ModelAddProductColor {
    var value: String? = null
    var msg: String? = null
}
