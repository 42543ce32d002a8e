/*
 * Implements ActiveTradeWindowDao against a RoomDatabase by writing the SQL and mapping columns by
 * hand. Writes go through one insert adapter built in init, which binds the eleven entity fields
 * in the INSERT column order and converts candlePrices to text and isLive to 1 or 0 on the way in.
 * Both reads run inside createFlow watching active_trade_windows, so they run again and emit after
 * that table changes. Each read prepares its statement, resolves column indices by name, maps rows
 * back with the reverse conversions, and closes the statement in finally.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ActiveTradeWindow
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:trailing-comma-on-call-site", "unused", "this-qualifier")
internal class ActiveTradeWindowDao_Impl(
  __db: RoomDatabase,
) : ActiveTradeWindowDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; the SQL from createQuery and the order of the
   * bind calls must stay aligned with each other.
   */
  private val __insertAdapterOfActiveTradeWindow: EntityInsertAdapter<ActiveTradeWindow>

  /**
   * Converts candlePrices between List<Float> and the text stored in SQLite, used when binding and
   * in both read methods.
   */
  private val __roomConverters: RoomConverters = RoomConverters()
  init {
    this.__db = __db
    this.__insertAdapterOfActiveTradeWindow = object : EntityInsertAdapter<ActiveTradeWindow>() {
      // OR REPLACE makes SQLite delete a row that clashes on a unique or primary key and then
      // insert the new one, matching the interface's REPLACE strategy.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `active_trade_windows` (`pair`,`currentPrice`,`priceChange`,`priceChangePercent`,`tradeSize`,`expectedProfitPercent`,`remainingSeconds`,`candlePrices`,`isLive`,`assetName`,`assetSymbol`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based, so index 1 is pair and 11 is assetSymbol; reordering the column
      // list without reordering these calls would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ActiveTradeWindow) {
        statement.bindText(1, entity.pair)
        statement.bindDouble(2, entity.currentPrice)
        statement.bindDouble(3, entity.priceChange)
        statement.bindDouble(4, entity.priceChangePercent)
        statement.bindDouble(5, entity.tradeSize)
        statement.bindDouble(6, entity.expectedProfitPercent)
        statement.bindLong(7, entity.remainingSeconds.toLong())
        val _tmp: String = __roomConverters.fromFloatList(entity.candlePrices)
        statement.bindText(8, _tmp)
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        val _tmp_1: Int = if (entity.isLive) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        statement.bindText(10, entity.assetName)
        statement.bindText(11, entity.assetSymbol)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction and suspends the caller instead of blocking
   * it.
   */
  public override suspend fun insertActiveWindow(window: ActiveTradeWindow): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfActiveTradeWindow.insert(_connection, window)
  }

  public override fun getActiveTradeWindow(pair: String): Flow<ActiveTradeWindow?> {
    val _sql: String = "SELECT * FROM active_trade_windows WHERE pair = ? LIMIT 1"
    // The flow queries again whenever active_trade_windows is invalidated, including after
    // insertActiveWindow, so collectors see fresh rows without polling.
    return createFlow(__db, false, arrayOf("active_trade_windows")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, pair)
        // Indices are looked up by name, not position, so the table's column order does not
        // matter; a missing column throws instead of reading the wrong field.
        val _columnIndexOfPair: Int = getColumnIndexOrThrow(_stmt, "pair")
        val _columnIndexOfCurrentPrice: Int = getColumnIndexOrThrow(_stmt, "currentPrice")
        val _columnIndexOfPriceChange: Int = getColumnIndexOrThrow(_stmt, "priceChange")
        val _columnIndexOfPriceChangePercent: Int = getColumnIndexOrThrow(_stmt, "priceChangePercent")
        val _columnIndexOfTradeSize: Int = getColumnIndexOrThrow(_stmt, "tradeSize")
        val _columnIndexOfExpectedProfitPercent: Int = getColumnIndexOrThrow(_stmt,
            "expectedProfitPercent")
        val _columnIndexOfRemainingSeconds: Int = getColumnIndexOrThrow(_stmt, "remainingSeconds")
        val _columnIndexOfCandlePrices: Int = getColumnIndexOrThrow(_stmt, "candlePrices")
        val _columnIndexOfIsLive: Int = getColumnIndexOrThrow(_stmt, "isLive")
        val _columnIndexOfAssetName: Int = getColumnIndexOrThrow(_stmt, "assetName")
        val _columnIndexOfAssetSymbol: Int = getColumnIndexOrThrow(_stmt, "assetSymbol")
        // Only the first row is read; when no row has the given pair, the flow emits null rather
        // than throwing.
        val _result: ActiveTradeWindow?
        if (_stmt.step()) {
          val _tmpPair: String
          _tmpPair = _stmt.getText(_columnIndexOfPair)
          val _tmpCurrentPrice: Double
          _tmpCurrentPrice = _stmt.getDouble(_columnIndexOfCurrentPrice)
          val _tmpPriceChange: Double
          _tmpPriceChange = _stmt.getDouble(_columnIndexOfPriceChange)
          val _tmpPriceChangePercent: Double
          _tmpPriceChangePercent = _stmt.getDouble(_columnIndexOfPriceChangePercent)
          val _tmpTradeSize: Double
          _tmpTradeSize = _stmt.getDouble(_columnIndexOfTradeSize)
          val _tmpExpectedProfitPercent: Double
          _tmpExpectedProfitPercent = _stmt.getDouble(_columnIndexOfExpectedProfitPercent)
          val _tmpRemainingSeconds: Int
          // Stored as a 64-bit integer and narrowed with toInt, so 45 comes back as 45; a value
          // beyond the Int range would wrap.
          _tmpRemainingSeconds = _stmt.getLong(_columnIndexOfRemainingSeconds).toInt()
          val _tmpCandlePrices: List<Float>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCandlePrices)
          _tmpCandlePrices = __roomConverters.toFloatList(_tmp)
          val _tmpIsLive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsLive).toInt()
          // Any non-zero value reads as true, so 1 maps to true and 0 to false.
          _tmpIsLive = _tmp_1 != 0
          val _tmpAssetName: String
          _tmpAssetName = _stmt.getText(_columnIndexOfAssetName)
          val _tmpAssetSymbol: String
          _tmpAssetSymbol = _stmt.getText(_columnIndexOfAssetSymbol)
          _result =
              ActiveTradeWindow(_tmpPair,_tmpCurrentPrice,_tmpPriceChange,_tmpPriceChangePercent,_tmpTradeSize,_tmpExpectedProfitPercent,_tmpRemainingSeconds,_tmpCandlePrices,_tmpIsLive,_tmpAssetName,_tmpAssetSymbol)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closed in finally so the statement is released even if a column lookup or conversion
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun getAllActiveWindows(): Flow<List<ActiveTradeWindow>> {
    val _sql: String = "SELECT * FROM active_trade_windows"
    // Uses the same column mapping as getActiveTradeWindow, but with no filter and no ORDER BY, so
    // row order is whatever SQLite returns.
    return createFlow(__db, false, arrayOf("active_trade_windows")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPair: Int = getColumnIndexOrThrow(_stmt, "pair")
        val _columnIndexOfCurrentPrice: Int = getColumnIndexOrThrow(_stmt, "currentPrice")
        val _columnIndexOfPriceChange: Int = getColumnIndexOrThrow(_stmt, "priceChange")
        val _columnIndexOfPriceChangePercent: Int = getColumnIndexOrThrow(_stmt, "priceChangePercent")
        val _columnIndexOfTradeSize: Int = getColumnIndexOrThrow(_stmt, "tradeSize")
        val _columnIndexOfExpectedProfitPercent: Int = getColumnIndexOrThrow(_stmt,
            "expectedProfitPercent")
        val _columnIndexOfRemainingSeconds: Int = getColumnIndexOrThrow(_stmt, "remainingSeconds")
        val _columnIndexOfCandlePrices: Int = getColumnIndexOrThrow(_stmt, "candlePrices")
        val _columnIndexOfIsLive: Int = getColumnIndexOrThrow(_stmt, "isLive")
        val _columnIndexOfAssetName: Int = getColumnIndexOrThrow(_stmt, "assetName")
        val _columnIndexOfAssetSymbol: Int = getColumnIndexOrThrow(_stmt, "assetSymbol")
        // An empty table yields an empty list, not null.
        val _result: MutableList<ActiveTradeWindow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ActiveTradeWindow
          val _tmpPair: String
          _tmpPair = _stmt.getText(_columnIndexOfPair)
          val _tmpCurrentPrice: Double
          _tmpCurrentPrice = _stmt.getDouble(_columnIndexOfCurrentPrice)
          val _tmpPriceChange: Double
          _tmpPriceChange = _stmt.getDouble(_columnIndexOfPriceChange)
          val _tmpPriceChangePercent: Double
          _tmpPriceChangePercent = _stmt.getDouble(_columnIndexOfPriceChangePercent)
          val _tmpTradeSize: Double
          _tmpTradeSize = _stmt.getDouble(_columnIndexOfTradeSize)
          val _tmpExpectedProfitPercent: Double
          _tmpExpectedProfitPercent = _stmt.getDouble(_columnIndexOfExpectedProfitPercent)
          val _tmpRemainingSeconds: Int
          _tmpRemainingSeconds = _stmt.getLong(_columnIndexOfRemainingSeconds).toInt()
          val _tmpCandlePrices: List<Float>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCandlePrices)
          _tmpCandlePrices = __roomConverters.toFloatList(_tmp)
          val _tmpIsLive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsLive).toInt()
          _tmpIsLive = _tmp_1 != 0
          val _tmpAssetName: String
          _tmpAssetName = _stmt.getText(_columnIndexOfAssetName)
          val _tmpAssetSymbol: String
          _tmpAssetSymbol = _stmt.getText(_columnIndexOfAssetSymbol)
          _item =
              ActiveTradeWindow(_tmpPair,_tmpCurrentPrice,_tmpPriceChange,_tmpPriceChangePercent,_tmpTradeSize,_tmpExpectedProfitPercent,_tmpRemainingSeconds,_tmpCandlePrices,_tmpIsLive,_tmpAssetName,_tmpAssetSymbol)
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
     * Returning an empty list means the database supplies no converter instances here;
     * RoomConverters is instead created directly as a field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
