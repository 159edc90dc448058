/*
 * Keeps ad records in the ad_items table through Room. insertAds writes a batch through an insert
 * adapter, getAdsByTag reads every row of one adType with the highest price first, and markAdUsed
 * deletes one row by requestId. Each operation runs its work inside performSuspending on the
 * shared RoomDatabase. Reads pass the read-only flag, and writes are wrapped in a transaction.
 */
package com.github.obrivik.dao

import ace.AdDao
import ace.AdEntity
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AdDao_Impl(
  __db: RoomDatabase,
) : AdDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAdItem: EntityInsertAdapter<AdEntity> = object : EntityInsertAdapter<AdEntity>() {
    // With OR REPLACE, a row that clashes with an existing unique key replaces the old row instead
    // of making the insert fail.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ad_items` (`requestId`,`adType`,`priceMicros`,`dataJson`,`timestamp`) VALUES (?,?,?,?,?)"

    // The bind indices 1 to 5 follow the column order in the query above, so changing one means
    // changing the other.
    protected override fun bind(statement: SQLiteStatement, entity: AdEntity) {
      statement.bindText(1, entity.requestId)
      statement.bindText(2, entity.adType)
      statement.bindLong(3, entity.priceMicros)
      statement.bindText(4, entity.dataJson)
      statement.bindLong(5, entity.timestamp)
    }
  }

  init {
    this.__db = __db
  }

  /**
   * The whole list is inserted inside one transaction, and an empty list writes nothing.
   */
  public override suspend fun insertAds(items: List<AdEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAdItem.insert(_connection, items)
  }

  public override suspend fun getAdsByTag(type: String): List<AdEntity> {
    // Results are ordered by price from highest to lowest, so rows priced 2000000 and 500000 come
    // back in that order. No matching row gives an empty list.
    val _sql: String = "SELECT * FROM ad_items WHERE adType = ? ORDER BY priceMicros DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        // Column positions are looked up by name once before the loop, and a missing column throws
        // here.
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfAdType: Int = getColumnIndexOrThrow(_stmt, "adType")
        val _columnIndexOfPriceMicros: Int = getColumnIndexOrThrow(_stmt, "priceMicros")
        val _columnIndexOfDataJson: Int = getColumnIndexOrThrow(_stmt, "dataJson")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<AdEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AdEntity
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpAdType: String
          _tmpAdType = _stmt.getText(_columnIndexOfAdType)
          val _tmpPriceMicros: Long
          _tmpPriceMicros = _stmt.getLong(_columnIndexOfPriceMicros)
          val _tmpDataJson: String
          _tmpDataJson = _stmt.getText(_columnIndexOfDataJson)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          // The arguments are positional and must match the order of the AdEntity constructor
          // parameters.
          _item = AdEntity(_tmpRequestId,_tmpAdType,_tmpPriceMicros,_tmpDataJson,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markAdUsed(requestId: String) {
    // The row is removed rather than flagged, and an unknown requestId deletes nothing.
    val _sql: String = "DELETE FROM ad_items WHERE requestId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, requestId)
        // A single step is enough to execute a statement that returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * An empty list means this DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
