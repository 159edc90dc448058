/*
 * Supplies Room's runtime with the open delegate, invalidation tracker and DAO for the one-table
 * label cache. When the database is opened, Room calls createOpenDelegate. Its delegate creates
 * the tables and records the identity hash on first creation, then checks the existing columns
 * against the expected ones. The DAO is created once, on first use.
 */
package com.vallenix.fileprovider.impl.appfolder.cache

import ace.AppLabelCacheDao
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/** AppLabelDatabase as Room's compiler would generate it (written by hand: no annotation processor runs). */
public class AppLabelDatabase_Impl : AppLabelDatabase() {
  /**
   * lazy makes each labelDao call return the same DAO, built on the first call.
   */
  private val _labelDao: Lazy<AppLabelCacheDao> = lazy { AppLabelCacheDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1; the same constant serves as identity hash and legacy hash, which Room
    // compares with the value saved in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(TABLE_SQL)
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Id 42 is the row Room's master table uses; the hash written here is what later opens are
        // checked against.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `app_label_cache`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Must run on each open so Room's change tracking is set up on this connection.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Only columns are compared; indexes and foreign keys are not checked here.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _existing: TableInfo = TableInfo.read(connection, "app_label_cache")
        // Each Column gives name, type, not-null, primary key position and default; position 1 on
        // packageName makes it the only key column.
        val _expected = mapOf(
          "packageName" to TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
          "label" to TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
          "timestamp" to TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        if (_existing.columns != _expected) {
          // A false result makes Room refuse the database, with this message naming both column
          // sets.
          return RoomOpenDelegate.ValidationResult(false, "app_label_cache: expected $_expected, found ${_existing.columns}")
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Only app_label_cache is tracked, with no views or shadow tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker =
    InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "app_label_cache")

  public override fun clearAllTables() {
    // false: no foreign key constraints are deferred while clearing.
    super.performClear(false, "app_label_cache")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
    mapOf(AppLabelCacheDao::class to AppLabelCacheDao_Impl.getDefaultTypes())

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = emptyList()

  public override fun labelDao(): AppLabelCacheDao = _labelDao.value

  private companion object {
    const val IDENTITY_HASH: String = "app_label_cache_v1"
    /**
     * Must describe the same columns as _expected in onValidateSchema, or a freshly created
     * database fails validation.
     */
    const val TABLE_SQL: String = "CREATE TABLE IF NOT EXISTS `app_label_cache` (`packageName` TEXT NOT NULL, `label` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`packageName`))"
  }
}
