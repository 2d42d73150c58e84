/*
 * Holds value and msg strings and one ModelMyProducts2 as data, all null until set.
 */
package saleh.aait.moqawlat.models

class ModelMyProducts {
    var value: String? = null
    var msg: String? = null
    var data: ModelMyProducts2? = null
}
