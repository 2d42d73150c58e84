package saleh.aait.moqawlat.models

import java.io.Serializable

/**
 * A phone contact picked to send in a chat. selected is local state of the picker screen.
 */
class ModelChatContacts : Serializable {
    var name: String? = null
    var phone: String? = null
    var selected: Boolean = false
}
