/*
 * Holds one chat message's ids, seen, sender, flagged and delete flags and creation time as
 * nullable strings, plus other users and a nested message.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelChatMessage :Serializable {

    var id:String?=null
    var room_id:String?=null
    var user_id:String?=null
    var is_seen:String?=null
    var is_sender:String?=null
    var flagged:String?=null
    var is_delete:String?=null
    var created_at:String?=null
    var other_users:ArrayList<String>?=null
    var message:ModelChatMessage2?=null


}
