/*
 * Pairs a nullable list of chat messages with nullable pagination data.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelChatAllMessages2 : Serializable{
    var data:ArrayList<ModelChatMessage>?=null
    var pagination:ModelPagination?=null
}
