/*
 * Holds a consult id and a room id as nullable strings.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelNewConsulation2 : Serializable {

    var consult_id:String?=null
    var room_id:String?=null




}
