/*
 * Holds one page of balance records with its paging counts, balance and credit and dept totals,
 * all nullable.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelBalanceCalculations2 : Serializable {

    var currentPage:String?=null
    var totalItems:String?=null
    var perPage:String?=null
    var  lastPage:String?=null
    var balance:String?=null
    var totalCredit:String?=null
    var totalDept:String?=null
    var records:ArrayList<ModelBalanceCalculations3>?=null









}
