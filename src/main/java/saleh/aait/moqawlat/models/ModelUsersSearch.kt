/*
 * Holds value and msg strings and data as an ArrayList of ModelUsersSearch2, each null until set.
 */
package saleh.aait.moqawlat.models

class ModelUsersSearch {
    var value: String? = null
    var msg: String? = null
    var data: ArrayList<ModelUsersSearch2>? = null
}
