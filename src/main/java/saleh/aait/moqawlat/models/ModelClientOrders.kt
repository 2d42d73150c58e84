/*
 * Holds a response of value, msg and an ArrayList of ModelClientOrders2 rows.
 */
package saleh.aait.moqawlat.models

class ModelClientOrders {
    var value: String? = null
    var msg: String? = null
    var data: ArrayList<ModelClientOrders2>? = null
}
