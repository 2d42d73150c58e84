/*
 * Carries one chat room row: its consult id, title, status and end time, the room id, last message
 * details, unseen count and total pages, all nullable strings.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelChatRooms3 : Serializable {

    var consult_id:String?=null
    var consult_title:String?=null
    var consult_status:String?=null
    var consult_end_time:String?=null
    var room_id:String?=null
    var mslast_message_id:String?=null
    var last_message_body:String?=null
    var last_message_type:String?=null
    var last_message_seen:String?=null
    var count_unseen:String?=null
    var total_pages:String?=null

}
