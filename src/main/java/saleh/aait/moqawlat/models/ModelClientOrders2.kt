package saleh.aait.moqawlat.models

import java.io.Serializable

/**
 * One row of an orders list (ModelClientOrders and ModelIncomingOrders).
 */
class ModelClientOrders2 : Serializable {
    var id: String? = null
    var name: String? = null
    var date: String? = null
    var image: String? = null
}
