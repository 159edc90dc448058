/*
 * Downloads remote images into local cache files one at a time on a single daemon worker thread,
 * and merges concurrent requests for the same remote path. A request finds or creates a per-path
 * FileDatabase entry in the shared map and registers a CompletableDeferred on it. The first waiter
 * schedules the transfer. When the transfer succeeds, fails or is cancelled, every waiter gets the
 * file or null, and the entry leaves the map so a later request starts a fresh download. shutdown
 * cancels pending entries and stops the executor; the next download recreates it.
 */
package com.vallenix.fileexplorer.feature.image.gallery

import ace.FileTransfer
import ace.RemotePath
import ace.RemoteService
import ace.Transfer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 远程图片串行队列加载器，基于 kotlinx.coroutines。
 *
 * Loader toward remote path by serial queue and Java thread pool.
 * 单线程队列，串行下载远程图片。
 */
object RemoteSerialImageLoader {

    /** 串行队列：单线程固定线程池 */
    private var executor: ExecutorService = Executors.newFixedThreadPool(1) { runnable -> newPoolThread(runnable) }

    /**
     * Keyed by remote path; entries are removed on completion, so the map holds only downloads
     * still in progress.
     */
    private val cache = ConcurrentHashMap<String, FileDatabase>()

    private fun newPoolThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "RemoteImageLoader-Pool-" + Thread.currentThread().id)
        thread.isDaemon = true
        return thread
    }

    private suspend fun cacheImageToLocal(cacheFile: File, path: String, service: RemoteService): File? {
        // The lookup and insert are done under one lock so two callers for the same path cannot
        // each create an entry and start two downloads.
        val fc = synchronized(cache) {
            var db = cache[path]
            if (db == null) {
                db = FileDatabase(path, service, cacheFile)
                cache[path] = db
            }
            db
        }
        val deferred: Deferred<File?> = fc.obtainResult()
        // An exception thrown while awaiting is turned into a null result instead of propagating.
        return try {
            deferred.await()
        } catch (_: Exception) {
            null
        }
    }

    fun cacheImageToLocalBlocking(cacheFile: File, path: String, service: RemoteService): File? {
        return with(CoroutineScope(Dispatchers.IO)) {
            // This blocks the calling thread until the worker completes the deferred, so it must
            // not be called from the loader's own single worker thread.
            runBlocking {
                cacheImageToLocal(cacheFile, path, service)
            }
        }
    }

    fun cancelAll() {
        // The values are copied first because cancel removes entries from the map during the loop.
        for (db in cache.values.toList()) {
            db.cancel()
        }
    }

    fun shutdown() {
        cancelAll()
        // shutdown still runs fetches already queued; they see their cancelled flag and complete
        // with null.
        executor.shutdown()
    }

    /**
     * 单条下载任务，使用 CompletableDeferred 等待结果。
     *
     * 并发安全：
     *  - obtainResult() 通过 synchronized(this) 保证：done 检查 + 等待者注册为原子操作
     *  - complete() 通过 synchronized(this) 保证完成状态的原子切换
     *  - 多个等待者可并发注册，同一时刻只有一个下载任务
     */
    private class FileDatabase(
        private val path: String,
        private val service: RemoteService,
        private val cacheFile: File,
        private val cancelled: AtomicBoolean = AtomicBoolean(false),
    ) {
        @Volatile
        private var cachedFile: File? = null

        @Volatile
        private var done = false
        private val waiters = mutableListOf<CompletableDeferred<File?>>()

        private fun complete(result: File?) {
            synchronized(this) {
                cachedFile = result
                done = true
                for (fc in waiters) {
                    fc.complete(result)
                }
                waiters.clear()
                // The two-argument remove drops the mapping only if it still points to this entry,
                // so a newer entry for the same path stays.
                cache.remove(path, this)
            }
        }

        /** 执行远程文件传输（在 executor 线程池中运行） */
        private fun fetch() {
            try {
                if (cancelled.get()) {
                    complete(null)
                    return
                }
                val transfer: Transfer = FileTransfer(
                    service,
                    RemotePath(path),
                    RemotePath(cacheFile.parentFile.absolutePath),
                    cacheFile.name,
                )
                // Cancellation is checked again just before the potentially long transfer starts.
                if (cancelled.get()) {
                    complete(null)
                    return
                }
                transfer.execute(false)
                // A result code of 0 counts as success; any other code deletes the partial file
                // and yields null.
                complete(if (transfer.result().code == 0) cacheFile else {
                    cacheFile.delete()
                    null
                })
            } catch (_: Exception) {
                cacheFile.delete()
                complete(null)
            }
        }

        private fun startFetch() {
            // The lock is on the loader object so concurrent callers recreate a shut-down pool
            // only once.
            synchronized(RemoteSerialImageLoader) {
                if (executor.isShutdown) {
                    executor = Executors.newFixedThreadPool(1) { runnable -> newPoolThread(runnable) }
                }
            }
            executor.execute { fetch() }
        }

        /** 获取文件，若已下载则立即返回，否则注册等待；多次调用共享同一个下载任务 */
        fun obtainResult(): CompletableDeferred<File?> {
            val fc = CompletableDeferred<File?>()
            synchronized(this) {
                // A caller that got this entry before its removal from the map receives the stored
                // result at once.
                if (done) {
                    fc.complete(cachedFile)
                } else {
                    waiters.add(fc)
                    // Only the first waiter starts the download; later callers share it.
                    if (waiters.size == 1) startFetch()
                }
            }
            return fc
        }

        /** 取消所有等待者并删除缓存文件 */
        fun cancel(): Boolean {
            // The flag is set first so that a queued fetch which has not started will complete
            // with null instead of downloading.
            cancelled.set(true)
            cacheFile.delete()
            complete(null)
            return true
        }
    }
}
