/*
 * Implements TradeDao over Room's SQLite statement API for the trades table. A single insert
 * adapter built in init binds all fifteen columns and serves both the single and the list insert.
 * Each insert runs in a writable transaction through performSuspending. The two reads are
 * createFlow queries on trades that rebuild the list whenever the table changes, mapping each row
 * to a TradeItem by column name in constructor order. Booleans are stored as integers and restored
 * by comparing with zero, and every statement is closed in finally.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.TradeItem

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class TradeDao_Impl(
  __db: RoomDatabase,
) : TradeDao {
  /**
   * Shared database handle used by every flow and write; assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * One adapter for both insert methods, so column order and bindings are defined once.
   */
  private val __insertAdapterOfTradeItem: EntityInsertAdapter<TradeItem>
  init {
    this.__db = __db
    this.__insertAdapterOfTradeItem = object : EntityInsertAdapter<TradeItem>() {
      // Rows that clash on a key or unique constraint are replaced, matching the REPLACE strategy
      // on the interface; fifteen placeholders pair with fifteen columns.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `trades` (`id`,`userId`,`pair`,`type`,`amount`,`profitPercentage`,`profitAmount`,`entryPrice`,`exitPrice`,`strategyName`,`duration`,`orderHash`,`timestamp`,`isCompleted`,`formattedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each position follows the column list above, so adding a field means extending the SQL and
      // this method together.
      protected override fun bind(statement: SQLiteStatement, entity: TradeItem) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.pair)
        statement.bindText(4, entity.type)
        // Amount, profit and price fields bind as REAL doubles and are read back with getDouble.
        statement.bindDouble(5, entity.amount)
        statement.bindDouble(6, entity.profitPercentage)
        statement.bindDouble(7, entity.profitAmount)
        statement.bindDouble(8, entity.entryPrice)
        statement.bindDouble(9, entity.exitPrice)
        statement.bindText(10, entity.strategyName)
        statement.bindText(11, entity.duration)
        statement.bindText(12, entity.orderHash)
        statement.bindLong(13, entity.timestamp)
        // SQLite has no boolean type, so true is written as 1 and false as 0.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        statement.bindText(15, entity.formattedTime)
      }
    }
  }

  /**
   * Writable transaction for one row; the caller suspends until it commits.
   */
  public override suspend fun insertTrade(trade: TradeItem): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfTradeItem.insert(_connection, trade)
  }

  /**
   * The whole list is inserted inside one transaction, so an exception part way through rolls back
   * the rows already written; an empty list writes nothing.
   */
  public override suspend fun insertTrades(trades: List<TradeItem>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTradeItem.insert(_connection, trades)
  }

  public override fun getTradesForUser(userId: String): Flow<List<TradeItem>> {
    val _sql: String = "SELECT * FROM trades WHERE userId = ? ORDER BY timestamp DESC"
    // Rerun and re-emitted whenever Room records a write to trades, including writes made by
    // insertTrade and insertTrades.
    return createFlow(__db, false, arrayOf("trades")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are resolved by name once per run, so table column order does not matter, but a
        // missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfPair: Int = getColumnIndexOrThrow(_stmt, "pair")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfProfitPercentage: Int = getColumnIndexOrThrow(_stmt, "profitPercentage")
        val _columnIndexOfProfitAmount: Int = getColumnIndexOrThrow(_stmt, "profitAmount")
        val _columnIndexOfEntryPrice: Int = getColumnIndexOrThrow(_stmt, "entryPrice")
        val _columnIndexOfExitPrice: Int = getColumnIndexOrThrow(_stmt, "exitPrice")
        val _columnIndexOfStrategyName: Int = getColumnIndexOrThrow(_stmt, "strategyName")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfOrderHash: Int = getColumnIndexOrThrow(_stmt, "orderHash")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfFormattedTime: Int = getColumnIndexOrThrow(_stmt, "formattedTime")
        val _result: MutableList<TradeItem> = mutableListOf()
        // Each step advances one row in the descending timestamp order the SQL sets; an unknown
        // userId gives an empty list.
        while (_stmt.step()) {
          val _item: TradeItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpPair: String
          _tmpPair = _stmt.getText(_columnIndexOfPair)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpProfitPercentage: Double
          _tmpProfitPercentage = _stmt.getDouble(_columnIndexOfProfitPercentage)
          val _tmpProfitAmount: Double
          _tmpProfitAmount = _stmt.getDouble(_columnIndexOfProfitAmount)
          val _tmpEntryPrice: Double
          _tmpEntryPrice = _stmt.getDouble(_columnIndexOfEntryPrice)
          val _tmpExitPrice: Double
          _tmpExitPrice = _stmt.getDouble(_columnIndexOfExitPrice)
          val _tmpStrategyName: String
          _tmpStrategyName = _stmt.getText(_columnIndexOfStrategyName)
          val _tmpDuration: String
          _tmpDuration = _stmt.getText(_columnIndexOfDuration)
          val _tmpOrderHash: String
          _tmpOrderHash = _stmt.getText(_columnIndexOfOrderHash)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          // Only zero reads as false: a stored 1 gives true and 0 gives false, mirroring the
          // encoding in bind.
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpFormattedTime: String
          _tmpFormattedTime = _stmt.getText(_columnIndexOfFormattedTime)
          // Arguments follow the TradeItem constructor's positional order, so reordering its
          // parameters requires reordering this call.
          _item =
              TradeItem(_tmpId,_tmpUserId,_tmpPair,_tmpType,_tmpAmount,_tmpProfitPercentage,_tmpProfitAmount,_tmpEntryPrice,_tmpExitPrice,_tmpStrategyName,_tmpDuration,_tmpOrderHash,_tmpTimestamp,_tmpIsCompleted,_tmpFormattedTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so a failed read still releases the statement before the exception
        // reaches the flow.
        _stmt.close()
      }
    }
  }

  public override fun getAllRecentTrades(): Flow<List<TradeItem>> {
    // LIMIT 50 applies after sorting across all users, so with 80 stored trades only the 50 newest
    // are emitted.
    val _sql: String = "SELECT * FROM trades ORDER BY timestamp DESC LIMIT 50"
    // Same change tracking as getTradesForUser; any write to trades reruns this capped query.
    return createFlow(__db, false, arrayOf("trades")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfPair: Int = getColumnIndexOrThrow(_stmt, "pair")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfProfitPercentage: Int = getColumnIndexOrThrow(_stmt, "profitPercentage")
        val _columnIndexOfProfitAmount: Int = getColumnIndexOrThrow(_stmt, "profitAmount")
        val _columnIndexOfEntryPrice: Int = getColumnIndexOrThrow(_stmt, "entryPrice")
        val _columnIndexOfExitPrice: Int = getColumnIndexOrThrow(_stmt, "exitPrice")
        val _columnIndexOfStrategyName: Int = getColumnIndexOrThrow(_stmt, "strategyName")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfOrderHash: Int = getColumnIndexOrThrow(_stmt, "orderHash")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfFormattedTime: Int = getColumnIndexOrThrow(_stmt, "formattedTime")
        val _result: MutableList<TradeItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: TradeItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpPair: String
          _tmpPair = _stmt.getText(_columnIndexOfPair)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpProfitPercentage: Double
          _tmpProfitPercentage = _stmt.getDouble(_columnIndexOfProfitPercentage)
          val _tmpProfitAmount: Double
          _tmpProfitAmount = _stmt.getDouble(_columnIndexOfProfitAmount)
          val _tmpEntryPrice: Double
          _tmpEntryPrice = _stmt.getDouble(_columnIndexOfEntryPrice)
          val _tmpExitPrice: Double
          _tmpExitPrice = _stmt.getDouble(_columnIndexOfExitPrice)
          val _tmpStrategyName: String
          _tmpStrategyName = _stmt.getText(_columnIndexOfStrategyName)
          val _tmpDuration: String
          _tmpDuration = _stmt.getText(_columnIndexOfDuration)
          val _tmpOrderHash: String
          _tmpOrderHash = _stmt.getText(_columnIndexOfOrderHash)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpFormattedTime: String
          _tmpFormattedTime = _stmt.getText(_columnIndexOfFormattedTime)
          _item =
              TradeItem(_tmpId,_tmpUserId,_tmpPair,_tmpType,_tmpAmount,_tmpProfitPercentage,_tmpProfitAmount,_tmpEntryPrice,_tmpExitPrice,_tmpStrategyName,_tmpDuration,_tmpOrderHash,_tmpTimestamp,_tmpIsCompleted,_tmpFormattedTime)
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
     * Reports no converter classes; the columns here are text, real or integer and need none.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
