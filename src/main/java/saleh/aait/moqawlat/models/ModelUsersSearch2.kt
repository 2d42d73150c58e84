/*
 * Serializable holder of a user's id, name and avatar as nullable strings.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelUsersSearch2 : Serializable {
    var id: String? = null
    var name: String? = null
    var avatar: String? = null
}
