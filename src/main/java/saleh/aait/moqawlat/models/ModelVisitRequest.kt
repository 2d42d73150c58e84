/*
 * Holds value and msg strings, with data as a plain string rather than an object.
 */
package saleh.aait.moqawlat.models

class ModelVisitRequest {
    var value: String? = null
    var msg: String? = null
    var data: String? = null
}
