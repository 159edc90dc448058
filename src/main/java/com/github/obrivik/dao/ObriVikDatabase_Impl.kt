/*
 * Implements ObriVikDatabase for Room at schema version 1 with a single table, ad_items, whose
 * primary key is requestId. The open delegate tells Room how to create and drop that table and
 * checks on open that the table found on disk matches the expected columns, failing with both
 * descriptions if not. adDao returns one lazily built AdDao_Impl per database, and the
 * invalidation tracker and clearAllTables both cover ad_items only.
 */
package com.github.obrivik.dao

import ace.AdDao
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * The database implementation Room's annotation processor would generate for [ObriVikDatabase]
 * (no processor runs in this build): one table, ad_items, keyed by requestId.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class ObriVikDatabase_Impl : ObriVikDatabase() {
  private val _adDao: Lazy<AdDao> = lazy { AdDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1, with the same hash passed as both identity and legacy hash.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL, and a second row with an existing requestId conflicts with the
        // primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ad_items` (`requestId` TEXT NOT NULL, `adType` TEXT NOT NULL, `priceMicros` INTEGER NOT NULL, `dataJson` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`requestId`))")
        connection.execSQL(RoomMasterTable.CREATE_QUERY)
        // Records IDENTITY_HASH in Room's master table, where later opens read it back to check
        // the schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ad_items`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts the tracker on this connection so writes to ad_items notify observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columns: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The 1 marks requestId as the first primary-key column and the 0 on the others keeps them
        // out of the key; the true flags match the NOT NULL columns in the CREATE statement.
        _columns.put("requestId", TableInfo.Column("requestId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("adType", TableInfo.Column("adType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("priceMicros", TableInfo.Column("priceMicros", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("dataJson", TableInfo.Column("dataJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columns.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected, so an index added to the table alone fails this
        // check.
        val _info = TableInfo("ad_items", _columns, mutableSetOf(), mutableSetOf())
        val _existing: TableInfo = TableInfo.read(connection, "ad_items")
        if (!_info.equals(_existing)) {
          return RoomOpenDelegate.ValidationResult(false, "ad_items(ace.AdEntity).\n Expected:\n$_info\n Found:\n$_existing")
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker =
    InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "ad_items")

  public override fun clearAllTables() {
    // Removes the rows of ad_items; false says the table has no foreign keys.
    super.performClear(false, "ad_items")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
    mutableMapOf(AdDao::class to AdDao_Impl.getRequiredConverters())

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  /**
   * The lazy holder makes every call return the same DAO.
   */
  public override fun adDao(): AdDao = _adDao.value

  private companion object {
    const val IDENTITY_HASH = "4f1b2c8e0d6a4e3b9c7a5d2e1f0b3a6c"
  }
}
