package saleh.aait.moqawlat.models

import java.io.Serializable

/**
 * One of the admin's bank accounts that a client transfers to.
 */
class ModelBankAccounts : Serializable {
    var bank_name: String? = null
    var user_name: String? = null
    var bank_num: String? = null
}
