/*
 * Suspend queries read, write and clear cached labels by package name; getAll instead returns a
 * Flow that emits the whole table.
 */
package ace

import kotlinx.coroutines.flow.Flow

/** The app label cache's queries (AppLabelCacheDao_Impl runs them). */
interface AppLabelCacheDao {
    suspend fun insertAll(vararg entries: AppLabelEntry)

    suspend fun upsert(entry: AppLabelEntry)

    suspend fun findByPackages(packageNames: List<String>): List<AppLabelEntry>

    suspend fun findByPackage(packageName: String): AppLabelEntry?

    suspend fun count(): Int

    suspend fun deleteAll()

    suspend fun deleteByPackage(packageName: String)

    fun getAll(): Flow<List<AppLabelEntry>>
}
