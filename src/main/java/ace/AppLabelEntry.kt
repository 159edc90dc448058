package ace

/** A cached app label: a row of the table app_label_cache. */
data class AppLabelEntry(
    val packageName: String,
    val label: String,
    val timestamp: Long = System.currentTimeMillis(),
)
