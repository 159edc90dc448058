/*
 * Caches package-name-to-label pairs in a lazily built database and mirrors them in an in-memory
 * map. A single lookup first bulk-loads the whole table into the map once. It then answers from
 * the map, or falls back to a per-package query and stores any hit. Writes and deletes run on the
 * IO dispatcher and then repeat the change in the map, except the blocking upsert, which updates
 * the map first. Batch reads and the count go straight to the database, and callers share one
 * instance from obtain.
 */
package com.vallenix.fileprovider.impl.appfolder.cache

import ace.AppLabelCacheDao
import ace.AppLabelEntry
import android.content.Context
import androidx.annotation.WorkerThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * 应用标签缓存数据库助手类
 *
 * 提供对应用标签缓存数据库的增删改查操作
 * 查询单个包名时优先从内存缓存(Map)读取
 */
class AppLabelDatabaseHelper(context: Context) {


    // 使用lazy懒加载数据库
    private val databaseLazy = lazy { AppLabelDatabase.build(context) }

    /**
     * Opening the database is deferred until the first DAO use, so building a helper does no disk
     * work.
     */
    private val database: AppLabelDatabase
        get() = databaseLazy.value

    // 懒加载 DAO
    private val labelDao: AppLabelCacheDao by lazy { database.labelDao() }

    // 内存缓存
    // 格式：packageName -> label
    private val labelCache = ConcurrentHashMap<String, String>()

    // 标记是否已经全量加载过数据库到内存
    private var allCached = false

    /**
     * 从数据库懒加载到内存缓存
     *
     * 当内存中没有数据且尚未全量加载时，从数据库批量读取所有标签数据到内存
     */
    @WorkerThread
    suspend fun cacheDB2Mem() {
        // Any entry already in memory, such as one written by insertOrUpdateBlocking, skips the
        // bulk load.
        if (labelCache.isNotEmpty() || allCached) return

        val allLabels = withContext(Dispatchers.IO) {
            // getAll yields a Flow, and first takes only its first emitted list as the snapshot.
            labelDao.getAll().first()
        }

        allLabels.forEach { entry ->
            labelCache[entry.packageName] = entry.label
        }
        // This is set even when the table was empty, so an empty database is not queried again.
        allCached = true
    }

    /**
     * 获取应用标签（自动决定是从内存还是从数据库读取）
     *
     * 策略：
     * 1. 先尝试懒加载整个数据库到内存
     * 2. 如果内存缓存中有该包名的标签，直接返回
     * 3. 否则直接从数据库查询，查到后写入内存缓存
     *
     * @param packageName 包名
     * @return 标签名称，如果不存在则返回 null
     */
    @WorkerThread
    suspend fun getLabelForPackage(packageName: String): String? {
        cacheDB2Mem()
        // A map hit returns without touching the database.
        labelCache[packageName]?.let { return it }
        val entity = withContext(Dispatchers.IO) {
            labelDao.findByPackage(packageName)
        }
        // Only found labels are stored, so a package with no row is queried again on every call.
        return entity?.label?.also { labelCache[packageName] = it }
    }

    /**
     * Blocks the calling thread until the suspend lookup, including any first bulk load, finishes.
     */
    fun getLabelBlocking(packageName: String) = runBlocking {
        getLabelForPackage(packageName)
    }

    /**
     * 手动插入/更新标签（自动更新内存缓存）
     *
     * @param packageName 包名
     * @param label 应用标签
     */
    @WorkerThread
    fun insertOrUpdateBlocking(packageName: String, label: String) {
        // Updating memory before the upsert lets readers see the new label while the write is
        // still running.
        labelCache[packageName] = label
        runBlocking {
            labelDao
                .upsert(AppLabelEntry(packageName = packageName, label = label))
        }
    }

    /**
     * 删除数据库中的所有缓存
     */
    suspend fun clearAll() {
        withContext(Dispatchers.IO) {
            labelDao.deleteAll()
        }
        // allCached stays true here, so a later lookup fills the map per package, not by a bulk
        // reload.
        labelCache.clear()
    }

    /**
     * 删除数据库中指定包名的缓存
     */
    suspend fun deleteByPackageName(packageName: String) {
        withContext(Dispatchers.IO) {
            labelDao.deleteByPackage(packageName)
        }
        labelCache.remove(packageName)
    }

    /**
     * 获取数据库中的缓存数量
     */
    suspend fun getCacheCount(): Int {
        // Counts database rows, not map entries.
        return withContext(Dispatchers.IO) {
            labelDao.count()
        }
    }

    /**
     * 从数据库批量获取多个包名的标签
     *
     * @param packageNames 包名列表
     * @return 包名到标签的映射表（包名 -> 标签）
     */
    suspend fun getLabelsForPackages(packageNames: List<String>): Map<String, String> {
        // Reads bypass the map and do not fill it, and packages with no row are absent from the
        // result.
        return withContext(Dispatchers.IO) {
            labelDao.findByPackages(packageNames)
                .associate { it.packageName to it.label }
        }
    }

    /**
     * 批量插入/更新数据库中的标签
     *
     * @param labels 包名到标签的映射表（包名 -> 标签）
     */
    suspend fun insertOrUpdateAll(labels: Map<String, String>) {
        withContext(Dispatchers.IO) {
            val entities = labels.map { (packageName, label) ->
                AppLabelEntry(packageName, label)
            }.toTypedArray()
            // The list is turned into an array so it can be spread into the vararg insert.
            labelDao.insertAll(*entities)
        }
        labelCache.putAll(labels)
    }

    companion object {
        // 单例实例
        @Volatile
        private var instance: AppLabelDatabaseHelper? = null

        /**
         * 获取 AppLabelDatabaseHelper 实例（单例模式）
         *
         * 使用双重检查锁定确保线程安全
         * 内部使用 Application Context
         *
         * @param context 上下文
         * @return AppLabelDatabaseHelper 实例
         */
        fun obtain(context: Context): AppLabelDatabaseHelper {
            // Double-checked locking builds only one helper, and later callers' contexts are
            // ignored.
            return instance ?: synchronized(this) {
                instance ?: AppLabelDatabaseHelper(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
