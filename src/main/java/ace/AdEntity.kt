package ace

/** A stored house ad: its id, type tag, price and the configuration entry it came from (table ad_items). */
class AdEntity(
    val requestId: String,
    val adType: String,
    val priceMicros: Long,
    val dataJson: String,
    val timestamp: Long = System.currentTimeMillis(),
)
