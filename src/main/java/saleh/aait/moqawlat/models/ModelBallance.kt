package saleh.aait.moqawlat.models

/**
 * Read by Java screens (key) and Kotlin screens (value), so it carries both.
 */
class ModelBallance {
    var key: String? = null
    var value: String? = null
    var msg: String? = null
    var data: ModelBallance2? = null
}
