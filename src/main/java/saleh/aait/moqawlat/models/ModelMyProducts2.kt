/*
 * Holds a nullable list of products and a nullable list of services.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelMyProducts2 : Serializable {


      var products:ArrayList<ModelMyProducts3>?=null
      var services:ArrayList<ModelServices>?=null

}
