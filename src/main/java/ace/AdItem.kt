/*
 * Models a house ad from the ad configuration as an abstract AdItem that holds every shared field,
 * with one subclass per ad format that fixes adType. AdItem also answers the MaterialAdItem
 * members: iconUrl, imageUrls and videoUrl are its constructor properties, id returns requestId,
 * and configuration is always null. BannerAdItem adds a refresh interval and plain accessor
 * functions over the inherited fields. InterstitialAdItem adds a skip duration.
 */
package ace

import com.github.obrivik.ObriVikAdType

/** A house ad as the ad configuration lists it: what it shows, where a tap goes, whom it targets. */
abstract class AdItem(
    val requestId: String,
    val priceMicros: Long,
    val requirements: AdRequirements,
    override val iconUrl: String,
    val title: String,
    val content: String,
    val description: String,
    val actionText: String,
    val actionUrl: String,
    val clickType: Int,
    val packageId: String,
    override val imageUrls: List<String>?,
    override val videoUrl: String?,
    val videoWidth: Int?,
    val videoHeight: Int?,
    val isMute: Boolean,
    val creativeType: Int,
) : MaterialAdItem {
    /**
     * Each subclass overrides this with a getter that returns one fixed ObriVikAdType, so the
     * format follows the class rather than any field.
     */
    abstract val adType: ObriVikAdType

    /** The configuration has no switch for a single ad: a listed ad is on until it expires. */
    val isEnabled: Boolean = true

    override val id: String get() = requestId

    /** House ads list their creatives directly, with no impression configuration. */
    override val configuration: MaterialAdItem.Configuration? get() = null
}

/**
 * Takes the common arguments in the base constructor's order plus refreshInterval; its
 * adRequirements parameter becomes the inherited requirements property.
 */
class BannerAdItem(
    requestId: String, priceMicros: Long, adRequirements: AdRequirements, iconUrl: String, title: String,
    content: String, description: String, actionText: String, actionUrl: String, clickType: Int, packageId: String,
    imageUrls: List<String>?, videoUrl: String?, videoWidth: Int?, videoHeight: Int?, isMute: Boolean,
    val refreshInterval: Long, creativeType: Int,
) : AdItem(requestId, priceMicros, adRequirements, iconUrl, title, content, description, actionText, actionUrl,
    clickType, packageId, imageUrls, videoUrl, videoWidth, videoHeight, isMute, creativeType) {
    override val adType get() = ObriVikAdType.BANNER

    /** 0 images, 1 video, 2 text: the creative type of the configuration. */
    fun layoutType(): Int = creativeType
    /**
     * Returns the constructor value as given; no unit conversion or default is applied here.
     */
    fun refreshInterval(): Long = refreshInterval
    fun adId(): String = requestId
    fun title(): String = title
    /**
     * Blank text, including text of only whitespace, becomes null, e.g. "  " gives null while
     * "Fast" stays "Fast".
     */
    fun description(): String? = description.ifBlank { null }
    fun summary(): String = content
    fun buttonText(): String = actionText
    fun iconUrl(): String = iconUrl
    /**
     * The image list and the video values pass through unchanged and may be null.
     */
    fun images(): List<String>? = imageUrls
    fun videoUrl(): String? = videoUrl
    fun videoWidth(): Int? = videoWidth
    fun videoHeight(): Int? = videoHeight
}

class NativeAdItem(
    requestId: String, priceMicros: Long, adRequirements: AdRequirements, iconUrl: String, title: String,
    content: String, description: String, actionText: String, actionUrl: String, clickType: Int, packageId: String,
    imageUrls: List<String>?, videoUrl: String?, videoWidth: Int?, videoHeight: Int?, isMute: Boolean, creativeType: Int,
) : AdItem(requestId, priceMicros, adRequirements, iconUrl, title, content, description, actionText, actionUrl,
    clickType, packageId, imageUrls, videoUrl, videoWidth, videoHeight, isMute, creativeType) {
    override val adType get() = ObriVikAdType.NATIVE
}

/**
 * Takes the same arguments as the native ad plus skipAdDuration, which is stored as given and not
 * read anywhere in this class.
 */
class InterstitialAdItem(
    requestId: String, priceMicros: Long, adRequirements: AdRequirements, iconUrl: String, title: String,
    content: String, description: String, actionText: String, actionUrl: String, clickType: Int, packageId: String,
    imageUrls: List<String>?, videoUrl: String?, videoWidth: Int?, videoHeight: Int?, isMute: Boolean, creativeType: Int,
    val skipAdDuration: Int,
) : AdItem(requestId, priceMicros, adRequirements, iconUrl, title, content, description, actionText, actionUrl,
    clickType, packageId, imageUrls, videoUrl, videoWidth, videoHeight, isMute, creativeType) {
    override val adType get() = ObriVikAdType.INTERSTITIAL
}
