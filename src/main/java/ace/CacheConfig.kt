package ace

import com.github.obrivik.ObriVikAds
import java.io.File

/** Where ad creatives are cached and how large that folder may grow; the folder is made when missing. */
class CacheConfig @JvmOverloads constructor(
    val cacheDir: File = File(ObriVikAds.getApplication().getExternalFilesDir(null), "cache_obrivik"),
    val maxSize: Long = 100L * 1024 * 1024,
) {
    init {
        cacheDir.mkdirs()
    }
}
