/*
 * Serializable holder of four paging values as nullable strings, so currentPage and lastPage need
 * parsing before they can be compared.
 */
package saleh.aait.moqawlat.models

import java.io.Serializable

class ModelPagination : Serializable {
    var currentPage: String? = null
    var totalItems: String? = null
    var perPage: String? = null
    var lastPage: String? = null
}
