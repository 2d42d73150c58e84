/*
 * Holds value and msg strings and one ModelNewConsulation2 as data, each null until set.
 */
package saleh.aait.moqawlat.models

class ModelNewConsulation {
    var value: String? = null
    var msg: String? = null
    var data: ModelNewConsulation2? = null
}
