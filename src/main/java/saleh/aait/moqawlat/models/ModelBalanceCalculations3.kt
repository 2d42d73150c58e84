/*
 * Serializable entry with id, amount, reason and date, all nullable strings.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelBalanceCalculations3 : Serializable {
    var id: String? = null
    var amount: String? = null
    var reason: String? = null
    var date: String? = null
}
