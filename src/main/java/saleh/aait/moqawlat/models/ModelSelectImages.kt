package saleh.aait.moqawlat.models

import java.io.Serializable

/**
 * type is "old" for an image the server holds (the default, so the server need not send it) and
 * "new" for a picked Uri not yet uploaded.
 */
class ModelSelectImages : Serializable {
    var id: String? = null
    var image: String? = null
    var type: String? = "old"
}
