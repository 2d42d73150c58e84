/*
 * Holds value and msg strings and one ModelProductShowNew2 as data, each null until set.
 */
package saleh.aait.moqawlat.models

class ModelProductShowNew {
    var value: String? = null
    var msg: String? = null
    var data: ModelProductShowNew2? = null
}
