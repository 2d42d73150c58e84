package saleh.aait.moqawlat.models

import java.io.Serializable

/**
 * selected marks the services the provider offers.
 */
class ModelServices : Serializable {
    var id: String? = null
    var name: String? = null
    var selected: Boolean = false
}
