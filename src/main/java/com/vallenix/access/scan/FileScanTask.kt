/*
 * Runs scan requests one at a time on a single-thread pool that lets its thread die after 60 idle
 * seconds. Each job prepares the index database, opens a scan on both managers, starts a
 * FileScanner and blocks on a latch. The scanner's finish callback closes both scans, finishes the
 * request and releases the latch. Futures are kept per request and pruned once done.
 */
package com.vallenix.access.scan

import ace.AccessManager
import ace.FileIndexDatabase
import ace.NamedThreadFactory
import ace.ScanRequest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object FileScanTask {

    private val scanThreadPool: ThreadPoolExecutor by lazy {
        val pool = ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(), NamedThreadFactory("OBSERVE_SCAN_TASK"))
        pool.allowCoreThreadTimeOut(true)
        pool
    }

    /**
     * Keyed by request, so submitting an equal request again replaces its earlier future in the
     * map.
     */
    private val scanFutures: HashMap<ScanRequest, Future<*>> = HashMap()

    private fun removeCompletedFutures() {
        val iterator = scanFutures.entries.iterator()
        while (iterator.hasNext()) {
            if(iterator.next().value.isDone) {
                iterator.remove()
            }
        }
    }

    @JvmStatic
    fun submit(scanRequest: ScanRequest) {
        val future = scanThreadPool.submit {
            runScan(scanRequest)
        }
        scanFutures[scanRequest] = future
        removeCompletedFutures()
    }


    private fun runScan(scanRequest: ScanRequest) {
        var scannerDB: FileScanner? = null
        try {
            val countDownLatch = CountDownLatch(1)
            FileIndexDatabase.getInstance().prepare()
            AccessManager.getInstance().beginScan()
            FileIndexDatabase.getInstance().beginScan()
            // 创建扫描器
            scannerDB = FileScanner(ScanCallback(scanRequest, countDownLatch))
            // 准备扫描
            scanRequest.prepare()
            // 开始扫描
            scannerDB.startScan(scanRequest.target())
            // Holds the pool thread until onScanFinished counts down, so the next queued request
            // waits for this scan to finish.
            countDownLatch.await()
        } catch (e: InterruptedException) {
             // On interrupt, the scanner is stopped if it was already created, and the request is
             // cancelled.
             scannerDB?.stop()
            scanRequest.cancel()
        }
    }

    private class ScanCallback(private val scanRequest: ScanRequest, private val countDownLatch: CountDownLatch) : FileScanner.ScanListener {

        override fun onScanCancelled() {

        }

        override fun onScanFinished() {
            AccessManager.getInstance().endScan()
            FileIndexDatabase.getInstance().endScan()
            // 完成扫描
            scanRequest.finish()
            countDownLatch.countDown()
        }

    }
}
