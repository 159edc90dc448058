/*
 * Downloads ad resources into a local cache, limiting how many run at once and retrying failures.
 * downloadWithRetry is the core step, and the other loaders fan it out over lists of URLs.
 * loadMaterialAdItem hands the work to the same-package function loadMaterialAdItem when the ad's
 * impress configuration has no resources. Otherwise it downloads those resources and every URL
 * extracted from the impress html, and reports true only if all of them succeed.
 */
package com.github.obrivik.utils

import ace.CacheConfig as DownloadConfig
import ace.MaterialAdItem
import com.github.obrivik.ObriVikAds
import java.io.File
import com.github.obrivik.utils.loadMaterialAdItem as loadMaterialAdItemAsync
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

object ResourcesLoader {
    /**
     * Priority and normal downloads use separate permit pools, so at most three normal and two
     * priority downloads run together, and priority work never waits for normal permits.
     */
    private val normalSemaphore = Semaphore(3)
    private val prioritySemaphore = Semaphore(2)

    // Up to three attempts, waiting 1s and then 2s between them.
    internal suspend fun downloadWithRetry(
        url: String,
        config: DownloadConfig,
        priority: Boolean
    ): File? {
        val semaphore = if (priority) prioritySemaphore else normalSemaphore
        var lastError: Throwable? = null

        repeat(3) { attempt ->
            try {
                // Acquiring sits inside the outer try, so a cancellation while waiting for a
                // permit reaches the rethrow below.
                semaphore.acquire()
                try {
                    // Only the first successful file from the flow is used. An Error result is
                    // thrown and then caught below as a failed attempt.
                    val result = FileDownloadUtils
                        .downloadFile(url, config)
                        .map { file ->
                            when (file) {
                                is DownloadResult.Success -> file.file
                                is DownloadResult.Error -> throw file.e
                            }
                        }
                        .filterNotNull()
                        .firstOrNull()
                    // A Success whose file does not exist also counts as a failed attempt, though
                    // no exception is recorded for it.
                    if (result != null && result.exists()) return result
                } finally {
                    // Releasing in finally returns the permit on success, on early return and on
                    // error alike.
                    semaphore.release()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops instead of retrying.
                if (e is CancellationException) throw e
                lastError = e
                e.message
            }

            if (attempt < 2) {
                val backoffTime = (attempt + 1) * 1000L
                delay(backoffTime)
            }
        }
        // Callers see only null after three failures, and the recorded error is not passed on.
        return null
    }

    internal suspend fun loadImageSourcesAsync(
        imageUrls: List<String>,
        config: DownloadConfig
    ): Boolean = withContext(Dispatchers.IO) {
        // An empty list counts as fully loaded.
        if (imageUrls.isEmpty()) return@withContext true
        val deferredResults = imageUrls.map { imageUrl ->
            async {
                val file = downloadWithRetry(imageUrl, config, false)
                file != null
            }
        }
        // The downloads run concurrently but still share the three normal permits.
        deferredResults.awaitAll().all { it }
    }

    /**
     * This only builds the path; it neither creates the directory nor checks whether the file
     * exists.
     */
    fun getCacheFile(url: String): File {
        val cacheDir = File(ObriVikAds.getApplication().getExternalFilesDir(null), "cache_obrivik")
        return File(cacheDir, FileDownloadUtils.cacheFileName(url))
    }

    suspend fun loadMaterialAdItem(
        ad: MaterialAdItem
    ): Boolean = withContext(Dispatchers.IO) {

        val configImpress = ad.configuration?.impress
        return@withContext if (configImpress?.resources == null) {
            loadMaterialAdItemAsync(ad)
        } else {
            val rsAll =
                configImpress.resources?.map {
                    if (it.url == null) {
                        return@map true
                    }
                    // Each download is awaited right after it starts, so resources load one after
                    // another. A null URL counts as available.
                    val deferred = async { downloadWithRetry(it.url, DownloadConfig(), false) }
                    deferred.await() != null
                }?.all {it }?:true
            // Html entries are processed concurrently, and a null entry counts as loaded.
            val htmlAll = (configImpress.html ?: listOf()).map {
                async {
                    if (it == null) {
                        true
                    } else {
                        loadImageSourcesAsync(ExtractUrl.extractUrlsFromWebView(it), DownloadConfig())
                    }
                }
            }.awaitAll().all { it }
            Logger.d(
                "_cacheBuilder",
                "isAllFileAvailable: id：${ad.id} resources:$rsAll html:$htmlAll"
            )
            return@withContext rsAll && htmlAll
        }
    }
}
