/*
 * Holds an id, balance, max credit, admin bank accounts and visit and consult values, all
 * nullable.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelBallance2 :Serializable{
var id:String?=null
    var balance:String?=null
    var max_credit:String?=null
    var admin_banks:ArrayList<ModelBankAccounts>?=null
    var visit_price:String?=null
    var consult_duration:String?=null
    var consult_price:String?=null






}
