package com.vallenix.fileprovider.impl.appfolder.cache

import ace.AppLabelCacheDao
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** The app label cache's database (one table, app_label_cache; AppLabelDatabase_Impl opens it). */
abstract class AppLabelDatabase : RoomDatabase() {
    abstract fun labelDao(): AppLabelCacheDao

    companion object {
        fun build(context: Context): AppLabelDatabase =
            Room.databaseBuilder(context, AppLabelDatabase::class.java, "app_label_cache.db").build()
    }
}
