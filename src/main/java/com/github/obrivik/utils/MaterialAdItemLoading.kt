package com.github.obrivik.utils

import ace.CacheConfig as FileCache
import ace.MaterialAdItem
import com.github.obrivik.ObriVikAds
import java.io.File

/**
 * Returns true only when every non-blank source loads; with no video, images alone decide.
 */
suspend fun loadMaterialAdItem(materialAdItem: MaterialAdItem): Boolean {
    val imageSources = mutableListOf<String>()
    // icon, skipped when blank
    materialAdItem.iconUrl.takeUnless { it.isBlank() }?.also { imageSources.add(it) }
    // images - optional
    materialAdItem.imageUrls?.also { list -> imageSources.addAll(list.filter { it.isNotBlank() }) }
    // video - optional
    val videoSource = materialAdItem.videoUrl
    // load icon + images into the "cache_obrivik" folder of the app's external files dir
    val cacheDir = FileCache(File(ObriVikAds.getApplication().getExternalFilesDir(null), "cache_obrivik"))
    val imagesLoaded = ResourcesLoader.loadImageSourcesAsync(imageSources, cacheDir)

    // download the video into the same cache; it must succeed as well
    return if (!videoSource.isNullOrBlank()) {
        // The video is fetched even when images failed, so both downloads always run.
        val videoFile = ResourcesLoader.downloadWithRetry(videoSource, cacheDir, true)
        imagesLoaded && videoFile != null
    } else imagesLoaded
}
