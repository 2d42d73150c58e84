package saleh.aait.moqawlat.models

import java.io.Serializable

/**
 * body is the text, a file path, or JSON of a ModelLocation or of a list of ModelChatContacts, as
 * type says.
 */
class ModelChatMessage2 : Serializable {
    var type: String? = null
    var body: String? = null
    var sender: ModelUsersSearch2? = null
}
