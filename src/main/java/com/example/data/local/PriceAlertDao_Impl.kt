package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.PriceAlert
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Maps rows of the `price_alerts` table to PriceAlert. Columns are looked up by name, so select
 * order is irrelevant.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PriceAlertDao_Impl(
  __db: RoomDatabase,
) : PriceAlertDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPriceAlert: EntityInsertAdapter<PriceAlert>
  init {
    this.__db = __db
    this.__insertAdapterOfPriceAlert = object : EntityInsertAdapter<PriceAlert>() {
      // The column list fixes bind positions 1 to 7 used below. OR REPLACE overwrites a row with
      // the same key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `price_alerts` (`id`,`userId`,`pair`,`targetPrice`,`condition`,`isTriggered`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PriceAlert) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.pair)
        statement.bindDouble(4, entity.targetPrice)
        statement.bindText(5, entity.condition)
        // SQLite has no boolean type, so isTriggered is stored as 1 or 0.
        val _tmp: Int = if (entity.isTriggered) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write inside a transaction.
   */
  public override suspend fun insertAlert(alert: PriceAlert): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPriceAlert.insert(_connection, alert)
  }

  public override fun getAlertsForUser(userId: String): Flow<List<PriceAlert>> {
    val _sql: String = "SELECT * FROM price_alerts WHERE userId = ? ORDER BY createdAt DESC"
    // The query re-runs and emits a new list when `price_alerts` changes.
    return createFlow(__db, false, arrayOf("price_alerts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        readAlerts(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAlert(alertId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM price_alerts WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, alertId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun getUntriggeredAlertsForPair(pair: String): List<PriceAlert> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM price_alerts WHERE pair = ? AND isTriggered = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, pair)
      readAlerts(_stmt)
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markAlertTriggered(alertId: String): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE price_alerts SET isTriggered = 1 WHERE id = ? AND isTriggered = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, alertId)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /** Maps every row of a prepared `price_alerts` query. */
  private fun readAlerts(_stmt: SQLiteStatement): List<PriceAlert> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
    val _columnIndexOfPair: Int = getColumnIndexOrThrow(_stmt, "pair")
    val _columnIndexOfTargetPrice: Int = getColumnIndexOrThrow(_stmt, "targetPrice")
    val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
    val _columnIndexOfIsTriggered: Int = getColumnIndexOrThrow(_stmt, "isTriggered")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _result: MutableList<PriceAlert> = mutableListOf()
    while (_stmt.step()) {
      val _item: PriceAlert
      val _tmpId: String
      _tmpId = _stmt.getText(_columnIndexOfId)
      val _tmpUserId: String
      _tmpUserId = _stmt.getText(_columnIndexOfUserId)
      val _tmpPair: String
      _tmpPair = _stmt.getText(_columnIndexOfPair)
      val _tmpTargetPrice: Double
      _tmpTargetPrice = _stmt.getDouble(_columnIndexOfTargetPrice)
      val _tmpCondition: String
      _tmpCondition = _stmt.getText(_columnIndexOfCondition)
      val _tmpIsTriggered: Boolean
      val _tmp: Int
      _tmp = _stmt.getLong(_columnIndexOfIsTriggered).toInt()
      _tmpIsTriggered = _tmp != 0
      val _tmpCreatedAt: Long
      _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
      // Arguments are positional and must follow the PriceAlert constructor order.
      _item = PriceAlert(_tmpId,_tmpUserId,_tmpPair,_tmpTargetPrice,_tmpCondition,_tmpIsTriggered,_tmpCreatedAt)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because all columns are plain String, Double, Boolean or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
