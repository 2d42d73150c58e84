/*
 * Holds one product color's product and color ids, price and color value as strings, plus its
 * image list.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelProductColorsNew : Serializable {

    var product_id:String?=null
    var color_id:String?=null
    var color_price:String?=null
    var color:String?=null
    var color_images:ArrayList<ModelSelectImages>?=null




}
