/*
 * Copies files once from the old .esself private folder into the app's external root: first both
 * bookmark folders, then each storage root's recycle folder. A settings flag marks the migration
 * done. It is skipped when that flag is set or the old root is missing.
 */
package com.vallenix.fileexplorer

import ace.AppPaths
import ace.LegacyPathProvider
import ace.SettingsManager
import ace.StorageUtils
import java.io.File

/**
 *  描述 : 数据迁移管理
 */
class MigrationManager {

    private val oldPrivateRoot = File(LegacyPathProvider.getRootPath() + "/.esself")

    private val externalRoot = File(AppPaths.ROOT)

    private val bookmarkFile = File(oldPrivateRoot, "bookmark")

    private val legacyBookmarkFile = File(oldPrivateRoot, "bookmark1")

    private fun migrateDirectory(file: File) {
        // Walks all depths, ignores failures and copies only files; copyTo creates missing parent
        // folders.
        file.walkTopDown().maxDepth(Int.MAX_VALUE).onEnter {
            true
        }.onLeave {

        }.onFail { _, _ ->

        }
            .filter {
                it.isFile
            }
            .forEach {
                // Keeps the path relative to its ".esself" folder, e.g. ".../.esself/bookmark/a.txt"
                // becomes "/bookmark/a.txt" under externalRoot, on every storage root.
                val newPath = it.absolutePath.substringAfter("/.esself")
                val dictFile = File(externalRoot, newPath)
                // Existing targets are never overwritten, and a failed copy is swallowed so one
                // bad file doesn't stop the walk.
                if (!dictFile.exists() && dictFile.parentFile != null) {
                    try {
                        it.copyTo(dictFile, false)
                    } catch (ignore: Exception) {
                    }
                }
            }
    }

    private fun migrateBookmarks() {
        if (bookmarkFile.exists()) {
            migrateDirectory(bookmarkFile)
        }
        if (legacyBookmarkFile.exists()) {
            migrateDirectory(legacyBookmarkFile)
        }
    }

    private fun migrateRecycleBins() {
        // A set, so a path reported both as the SD card and as external storage is walked once.
        val roots = HashSet<String>()
        roots.add(StorageUtils.getSDCardPath())
        StorageUtils.getExternalStoragePaths()?.run {
            roots.addAll(this)
        }
        for (root in roots) {
            val recyclePath = "$root/.esself/recycle/"
            val recycleDir = File(recyclePath)
            if (recycleDir.exists() && recycleDir.isDirectory) {
                migrateDirectory(recycleDir)
            }
        }
    }

    fun migrate() {
        if (SettingsManager.getInstance().getBoolean("migrate_above_1.2.0", false) || !oldPrivateRoot.exists()) {
            return
        }
        System.currentTimeMillis()

        migrateBookmarks()
        migrateRecycleBins()

        // Set only after both steps return, which marks the migration done even if single copies
        // failed.
        SettingsManager.getInstance().putBoolean("migrate_above_1.2.0", true)
    }
}
