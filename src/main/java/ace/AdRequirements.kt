/*
 * Describes the device conditions an ad may be shown under and checks them against the running
 * device. Validator.matches reads the clock, total memory, the data partition's storage, the
 * screen size, language, brand, model and installed packages, then requires every non-null limit
 * to hold. The companion keeps one shared Validator that Java reaches as a static field.
 */
package ace

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.github.obrivik.ObriVikAds
import java.util.Locale

/** The devices an ad is for; a null limit does not limit. */
data class AdRequirements(
    val startTime: Long? = null,
    val endTime: Long? = null,
    val minOsVersion: Int? = null,
    val maxOsVersion: Int? = null,
    val supportedLanguages: ArrayList<String>? = null,
    val minMemoryBytes: Long? = null,
    val maxMemoryBytes: Long? = null,
    val minTotalStorageBytes: Long? = null,
    val maxTotalStorageBytes: Long? = null,
    val minAvailableStorageBytes: Long? = null,
    val maxAvailableStorageBytes: Long? = null,
    val supportedBrands: ArrayList<String>? = null,
    val supportedModels: ArrayList<String>? = null,
    val minScreenWidth: Int? = null,
    val maxScreenWidth: Int? = null,
    val minScreenHeight: Int? = null,
    val maxScreenHeight: Int? = null,
    val targetInstalledApps: ArrayList<String>? = null,
) {
    /** Checks the requirements against this device. */
    class Validator {
        /**
         * The checks are joined with &&, so the first failing condition ends the evaluation, but
         * all the device values above are still read on every call.
         */
        fun matches(r: AdRequirements): Boolean {
            val context: Context = ObriVikAds.getApplication()
            val now = System.currentTimeMillis()
            // Total memory is the device RAM that ActivityManager reports, compared in bytes with
            // the memory limits.
            val memory = ActivityManager.MemoryInfo().also {
                (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
            }
            // Storage limits apply to the file system holding Environment.getDataDirectory(): its
            // total and available bytes.
            val stat = StatFs(Environment.getDataDirectory().path)
            val metrics = context.resources.displayMetrics
            val targets = r.targetInstalledApps
            // Times are compared with currentTimeMillis, so startTime and endTime are epoch
            // milliseconds. Language, brand and model are lowercased before lookup, so a listed
            // value matches only when written in lowercase, e.g. ["abc"] matches brand ABC but
            // ["Abc"] never does. For the target apps, at least one listed package must be
            // installed.
            return inRange(now, r.startTime, r.endTime) &&
                inRange(Build.VERSION.SDK_INT.toLong(), r.minOsVersion?.toLong(), r.maxOsVersion?.toLong()) &&
                r.supportedLanguages.allows(Locale.getDefault().language.lowercase()) &&
                inRange(memory.totalMem, r.minMemoryBytes, r.maxMemoryBytes) &&
                inRange(stat.totalBytes, r.minTotalStorageBytes, r.maxTotalStorageBytes) &&
                inRange(stat.availableBytes, r.minAvailableStorageBytes, r.maxAvailableStorageBytes) &&
                r.supportedBrands.allows(Build.BRAND.lowercase()) &&
                r.supportedModels.allows(Build.MODEL.lowercase()) &&
                inRange(metrics.widthPixels.toLong(), r.minScreenWidth?.toLong(), r.maxScreenWidth?.toLong()) &&
                inRange(metrics.heightPixels.toLong(), r.minScreenHeight?.toLong(), r.maxScreenHeight?.toLong()) &&
                (targets.isNullOrEmpty() || ObriVikAds.getInstalledPackages().any { it in targets })
        }

        /**
         * Both bounds are inclusive and a null bound is open, e.g. 5 with min 5 and no max passes,
         * while 6 with max 5 fails.
         */
        private fun inRange(value: Long, min: Long?, max: Long?) =
            (min == null || value >= min) && (max == null || value <= max)

        /**
         * A null or empty list allows any value; otherwise the value must equal one entry exactly.
         */
        private fun List<String>?.allows(value: String) = isNullOrEmpty() || value in this
    }

    companion object {
        /**
         * Lets Java read AdRequirements.validator as a static field instead of going through
         * Companion.
         */
        @JvmField
        val validator = Validator()
    }
}
