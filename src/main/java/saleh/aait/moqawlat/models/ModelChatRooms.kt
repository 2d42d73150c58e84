/*
 * Holds a response of key, msg and one ModelChatRooms2 as data.
 */
package saleh.aait.moqawlat.models

class ModelChatRooms {
    var key: String? = null
    var msg: String? = null
    var data: ModelChatRooms2? = null
}
