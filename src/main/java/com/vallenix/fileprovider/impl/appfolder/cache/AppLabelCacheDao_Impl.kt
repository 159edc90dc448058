/*
 * Implements the app label cache DAO over a Room database table app_label_cache, mapping each
 * row's packageName, label and timestamp columns to an AppLabelEntry. Writes run through
 * performSuspending inside a write transaction, and the one-shot reads use a read-only connection.
 * Each prepared statement is closed in a finally block, so it is released even when binding or
 * stepping throws. getAll instead returns a Flow from createFlow that watches app_label_cache and
 * re-runs its query when Room sees that table change.
 */
package com.vallenix.fileprovider.impl.appfolder.cache

import ace.AppLabelCacheDao
import ace.AppLabelEntry
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppLabelCacheDao_Impl(
  private val db: RoomDatabase,
) : AppLabelCacheDao {
  /**
   * INSERT OR REPLACE overwrites a row that conflicts with an existing one on whatever unique or
   * primary key the table declares, instead of failing, and this is what gives upsert and
   * insertAll their refresh behaviour.
   */
  private val insertAdapter: EntityInsertAdapter<AppLabelEntry> = object : EntityInsertAdapter<AppLabelEntry>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `app_label_cache` (`packageName`,`label`,`timestamp`) VALUES (?,?,?)"

    // Bind indices are 1-based and must follow the column order in the INSERT text: packageName,
    // label, timestamp.
    protected override fun bind(statement: SQLiteStatement, entity: AppLabelEntry) {
      statement.bindText(1, entity.packageName)
      statement.bindText(2, entity.label)
      statement.bindLong(3, entity.timestamp)
    }
  }

  /**
   * The arguments are read-only false and in-transaction true, so all entries of one call are
   * committed together or rolled back together if any insert fails.
   */
  public override suspend fun insertAll(vararg entries: AppLabelEntry): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, entries)
  }

  /**
   * Uses the same adapter as insertAll, so the two differ only in how many entries they take.
   */
  public override suspend fun upsert(entry: AppLabelEntry): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, entry)
  }

  public override suspend fun findByPackages(packageNames: List<String>): List<AppLabelEntry> {
    // Emits one placeholder per name, so three names give "IN (?,?,?)". An empty list gives "IN
    // ()", which SQLite accepts and which matches no rows.
    val _sql: String = buildString {
      append("SELECT * FROM app_label_cache WHERE packageName IN (")
      val _inputSize: Int = packageNames.size
      appendPlaceholders(this, _inputSize)
      append(")")
    }
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are bound in list order from index 1. A name passed twice is bound twice,
        // but its row is still returned only once.
        for (_item: String in packageNames) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // SELECT * leaves the column order to the table definition, so indices are looked up by
        // name, and the lookup throws if a column is missing.
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<AppLabelEntry> = mutableListOf()
        // Rows come back in SQLite's order, not in the order of packageNames, and names that have
        // no row are simply absent from the result.
        while (_stmt.step()) {
          val _item_1: AppLabelEntry
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item_1 = AppLabelEntry(_tmpPackageName,_tmpLabel,_tmpTimestamp)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only the first stepped row is read, and null is returned when the package has no entry.
   */
  public override suspend fun findByPackage(packageName: String): AppLabelEntry? {
    val _sql: String = "SELECT * FROM app_label_cache WHERE packageName = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: AppLabelEntry?
        if (_stmt.step()) {
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result = AppLabelEntry(_tmpPackageName,_tmpLabel,_tmpTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM app_label_cache"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces one row, so the 0 branch only guards an unexpected empty
        // result. The Long value is narrowed to Int.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears every row inside a write transaction and reports nothing about how many rows were
   * removed.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM app_label_cache"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting a package that has no row is not an error; the statement just affects nothing.
   */
  public override suspend fun deleteByPackage(packageName: String): Unit {
    val _sql: String = "DELETE FROM app_label_cache WHERE packageName = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Because this SELECT names and aliases its columns explicitly, the indices can be fixed at 0, 1
   * and 2. Every emission of the Flow builds a fresh list from a full table scan.
   */
  public override fun getAll(): Flow<List<AppLabelEntry>> {
    val _sql: String = "SELECT `app_label_cache`.`packageName` AS `packageName`, `app_label_cache`.`label` AS `label`, `app_label_cache`.`timestamp` AS `timestamp` FROM app_label_cache"
    return createFlow(db, false, arrayOf("app_label_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPackageName: Int = 0
        val _columnIndexOfLabel: Int = 1
        val _columnIndexOfTimestamp: Int = 2
        val _result: MutableList<AppLabelEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppLabelEntry
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = AppLabelEntry(_tmpPackageName,_tmpLabel,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no extra types are reported for this DAO.
     */
    public fun getDefaultTypes(): List<KClass<*>> = emptyList()
  }
}
