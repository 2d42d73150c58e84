/*
 * Pairs a nullable list of chat room entries with nullable pagination data.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelChatRooms2 : Serializable {
    var data:ArrayList<ModelChatRooms3>?=null
    var pagination:ModelPagination?=null


}
