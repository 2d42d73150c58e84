/*
 * Holds a point as lat, lng and address, all nullable strings.
 */
package saleh.aait.moqawlat.models

class ModelLocation {
    var lat: String? = null
    var lng: String? = null
    var address: String? = null
}
