package saleh.aait.moqawlat.models

/**
 * data is a plain string; for checkCopone it is the discount amount.
 */
class ModelBaseString {
    var value: String? = null
    var msg: String? = null
    var data: String? = null
}
