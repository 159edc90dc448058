package com.github.obrivik.dao

import ace.AdDao
import androidx.room.RoomDatabase

/** The house ads' database, obrivik_ads_db (implemented by ObriVikDatabase_Impl). */
abstract class ObriVikDatabase : RoomDatabase() {
    abstract fun adDao(): AdDao
}
