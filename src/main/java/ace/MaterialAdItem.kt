package ace

/** An ad whose creatives (icon, images, video, or an impression configuration) are fetched before it shows. */
interface MaterialAdItem {
    val id: String
    val iconUrl: String
    val imageUrls: List<String>?
    val videoUrl: String?
    val configuration: Configuration?

    class Configuration(val impress: Impress?)

    class Impress(val resources: List<Resource>?, val html: List<String?>?)

    class Resource(val url: String?)
}
