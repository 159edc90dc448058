/*
 * Downloads URLs into a cache directory, serves repeat requests from the file already there, and
 * deletes the least recently used files when the directory grows past a size limit. The cache file
 * name depends only on the URL, so every call for one URL uses the same file. A body is written to
 * a uniquely named temporary file and renamed into place, and only then does eviction run. Access
 * times are kept in one in-memory map shared by all calls and locked by synchronizing on it.
 * Eviction finds a file's URL by recomputing names from the map's keys.
 */
package com.github.obrivik.utils

import ace.CacheConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit

object FileDownloadUtils {
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Maps each URL to its last access in epoch milliseconds. Because the map is access-ordered,
     * even a get reorders it, so reads are synchronized too.
     */
    private val accessTimes = LinkedHashMap<String, Long>(16, 0.75f, true) // 按访问顺序排序

    /**
     * The name is 32 hex MD5 characters plus the tail after the last dot of the URL's last segment.
     * For example, "a/img.jpeg" gives "<hash>.jpeg", while "a/p.html?x=1" has a tail of 8 characters
     * and "h.io/a" none: both give "<hash>.cache".
     */
    fun cacheFileName(url: String): String {
        val urlHash = MessageDigest.getInstance("MD5")
            .digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }

        // 获取原始扩展名
        val extension = url.substringAfterLast('/').substringAfterLast('.', "cache")
            .takeIf { it.length <= 5 } ?: "cache"

        return "$urlHash.$extension"
    }

    fun downloadFile(
        url: String,
        config: CacheConfig,
    ): Flow<DownloadResult> = flow {
        val cacheFile = File(config.cacheDir, cacheFileName(url))
        val cacheResult = checkAndGetCache(url, cacheFile)
        // Any existing file counts as a hit, with no age or size check.
        if (cacheResult is CacheResult.Valid) {
            emit(DownloadResult.Success(cacheResult.file))
            return@flow
        }

        // The random suffix keeps concurrent downloads of one URL in separate files. The cache
        // name appears only after the whole body has been copied.
        val tmpFile = File(config.cacheDir, "${cacheFile.name}.${UUID.randomUUID()}.tmp")
        val result = try {
            val request = Request.Builder().url(url).build()
            // execute blocks, which is why the flow runs on the IO dispatcher. use closes the
            // response on every path.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Unexpected response: $response")
                }
                response.body?.byteStream()?.use { input ->
                    tmpFile.outputStream().use { output -> input.copyTo(output) }
                } ?: throw IOException("Empty response body")
            }
            // renameTo reports failure by returning false rather than throwing, so the result is
            // checked.
            if (!tmpFile.renameTo(cacheFile)) throw IOException("Cannot move file into cache")
            updateAccessTime(url)
            enforceCacheSizeLimit(config)
            DownloadResult.Success(cacheFile)
        } catch (e: IOException) {
            // 下载失败时删除不完整的缓存文件
            tmpFile.delete()
            // Only IOExceptions, including OkHttp timeouts, become an Error result. Any other
            // exception reaches the collector.
            DownloadResult.Error(e)
        }
        emit(result)
    }.flowOn(Dispatchers.IO)

    private suspend fun checkAndGetCache(url: String, cacheFile: File): CacheResult {
        return withContext(Dispatchers.IO) {
            if (cacheFile.exists()) {
                // A hit refreshes the URL's access time, so it is evicted later.
                updateAccessTime(url)
                CacheResult.Valid(cacheFile)
            } else {
                CacheResult.CacheMiss
            }
        }
    }

    private sealed class CacheResult {
        data class Valid(val file: File) : CacheResult()
        object CacheMiss : CacheResult()
    }

    private suspend fun enforceCacheSizeLimit(config: CacheConfig) {
        withContext(Dispatchers.IO) {
            val cacheDir = config.cacheDir
            val maxCacheSize = config.maxSize

            var totalSize = 0L
            val files = mutableListOf<File>()

            // A missing directory gives null, a total of 0 and no eviction. Temporary files in the
            // directory are counted too.
            cacheDir.listFiles()?.forEach { file ->
                if (file.isFile) {
                    totalSize += file.length()
                    files.add(file)
                }
            }

            // With maxSize 100 and files of 60 and 50 bytes, the total is 110, so eviction runs.
            if (totalSize <= maxCacheSize) return@withContext

            // 按最后访问时间排序（最早访问的在前）
            val sortedFiles = synchronized(accessTimes) { files.sortedBy { file ->
                accessTimes[accessTimes.entries.find { (key, _) ->
                    file.name == cacheFileName(key)
                }?.key] ?: file.lastModified()
            } }.toMutableList()
            // Files with no recorded URL sort by their modification time. This includes files
            // cached before a restart, because the access times are held only in memory.
            while (totalSize > maxCacheSize && sortedFiles.isNotEmpty()) {
                // Oldest first: with 60 and 50 bytes against 100, removing the 60-byte file leaves
                // 50 and stops the loop.
                val oldestFile = sortedFiles.removeAt(0)
                totalSize -= oldestFile.length()
                oldestFile.delete()
                synchronized(accessTimes) { accessTimes.entries.removeAll { (key, _) ->
                    cacheFileName(key) == oldestFile.name
                } }
            }
        }
    }

    private fun updateAccessTime(url: String) {
        synchronized(accessTimes) { accessTimes[url] = System.currentTimeMillis() }
    }

    // 缓存清理
    internal suspend fun clearAllCache(cacheDir: File) {
        withContext(Dispatchers.IO) {
            // Only direct children are deleted.
            cacheDir.listFiles()?.forEach { it.delete() }
            synchronized(accessTimes) { accessTimes.clear() }
        }
    }

    // 缓存状态查询
    internal suspend fun getCurrentCacheSize(cacheDir: File): Long = withContext(Dispatchers.IO) {
        var size = 0L
        cacheDir.listFiles()?.forEach {
            // Subdirectories add nothing and are not searched.
            size += if (it.isFile) it.length() else 0L
        }
        size
    }
}
