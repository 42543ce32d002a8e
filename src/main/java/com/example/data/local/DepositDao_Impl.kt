/*
 * Implements DepositDao for the deposits table using Room's SQLite statement API, converting each
 * row to and from a DepositRequest by column name. The constructor stores the database handle and
 * builds one insert adapter, which insertDeposit reuses. The other members prepare their SQL
 * directly on a connection passed in by Room. Writes and the one-shot lookup suspend through
 * performSuspending. The three list queries return Flows from createFlow, which run again whenever
 * the deposits table changes. Each statement prepared here is closed in a finally block, so a
 * failure while mapping a row does not leave it open.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.DepositRequest
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Receives the RoomDatabase that every query and write in this class runs against; both fields are
 * assigned once in init and never reassigned afterwards.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DepositDao_Impl(
  __db: RoomDatabase,
) : DepositDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfDepositRequest: EntityInsertAdapter<DepositRequest>
  init {
    this.__db = __db
    // The adapter lists the nine columns in the same order as the bind indices below, so
    // placeholder n fills column n; adding a field means changing the column list and bind
    // together.
    this.__insertAdapterOfDepositRequest = object : EntityInsertAdapter<DepositRequest>() {
      // OR REPLACE means a new row that collides with a stored row on a primary or unique key
      // deletes that row first, so re-inserting overwrites instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `deposits` (`id`,`userId`,`amount`,`currency`,`depositAddress`,`status`,`txHash`,`createdAt`,`confirmedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Binds placeholders by position, and SQLite placeholder indices start at 1, not 0.
      protected override fun bind(statement: SQLiteStatement, entity: DepositRequest) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindDouble(3, entity.amount)
        statement.bindText(4, entity.currency)
        statement.bindText(5, entity.depositAddress)
        statement.bindText(6, entity.status)
        statement.bindText(7, entity.txHash)
        statement.bindLong(8, entity.createdAt)
        // confirmedAt is the only nullable field here: a deposit with confirmedAt = null is
        // written with bindNull(9), so the column holds SQL NULL rather than a number.
        val _tmpConfirmedAt: Long? = entity.confirmedAt
        if (_tmpConfirmedAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpConfirmedAt)
        }
      }
    }
  }

  /**
   * Runs the adapter insert on a writable connection inside a transaction (read-only false,
   * transaction true) and suspends until it finishes; the write to deposits then makes the Flows
   * below query again.
   */
  public override suspend fun insertDeposit(deposit: DepositRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDepositRequest.insert(_connection, deposit)
  }

  /**
   * Emits the user's deposits newest first by createdAt and emits a fresh list each time deposits
   * is invalidated; the false argument means the query runs without an explicit transaction.
   */
  public override fun getDepositsForUser(userId: String): Flow<List<DepositRequest>> {
    val _sql: String = "SELECT * FROM deposits WHERE userId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("deposits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId fills the query's only placeholder and must be bound before the first step()
        // call.
        _stmt.bindText(_argIndex, userId)
        // Columns are found by name because SELECT * returns them in table order; if a column is
        // missing, getColumnIndexOrThrow throws and the query fails instead of reading the wrong
        // field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDepositAddress: Int = getColumnIndexOrThrow(_stmt, "depositAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "confirmedAt")
        val _result: MutableList<DepositRequest> = mutableListOf()
        // Each step() moves to the next row, so when nothing matches the loop exits at once and an
        // empty list is emitted, not null.
        while (_stmt.step()) {
          val _item: DepositRequest
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDepositAddress: String
          _tmpDepositAddress = _stmt.getText(_columnIndexOfDepositAddress)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTxHash: String
          _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // isNull is checked first because in SQLite, reading a NULL column as a long gives 0;
          // this keeps an unconfirmed deposit's confirmedAt as null instead of 0.
          val _tmpConfirmedAt: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAt)) {
            _tmpConfirmedAt = null
          } else {
            _tmpConfirmedAt = _stmt.getLong(_columnIndexOfConfirmedAt)
          }
          // The arguments are positional, so their order must match the DepositRequest
          // constructor's parameters, not the table's column order.
          _item = DepositRequest(_tmpId,_tmpUserId,_tmpAmount,_tmpCurrency,_tmpDepositAddress,_tmpStatus,_tmpTxHash,_tmpCreatedAt,_tmpConfirmedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists deposits whose status is the literal text PENDING, oldest first by createdAt, so the
   * longest-waiting deposit comes first; the status is written into the SQL, so nothing is bound.
   */
  public override fun getPendingDeposits(): Flow<List<DepositRequest>> {
    val _sql: String = "SELECT * FROM deposits WHERE status = 'PENDING' ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("deposits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDepositAddress: Int = getColumnIndexOrThrow(_stmt, "depositAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "confirmedAt")
        val _result: MutableList<DepositRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: DepositRequest
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDepositAddress: String
          _tmpDepositAddress = _stmt.getText(_columnIndexOfDepositAddress)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTxHash: String
          _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpConfirmedAt: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAt)) {
            _tmpConfirmedAt = null
          } else {
            _tmpConfirmedAt = _stmt.getLong(_columnIndexOfConfirmedAt)
          }
          _item = DepositRequest(_tmpId,_tmpUserId,_tmpAmount,_tmpCurrency,_tmpDepositAddress,_tmpStatus,_tmpTxHash,_tmpCreatedAt,_tmpConfirmedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs once as a read-only call without a transaction; LIMIT 1 together with a single step()
   * reads at most one row.
   */
  public override suspend fun getDepositById(depositId: String): DepositRequest? {
    val _sql: String = "SELECT * FROM deposits WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, depositId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDepositAddress: Int = getColumnIndexOrThrow(_stmt, "depositAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "confirmedAt")
        val _result: DepositRequest?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDepositAddress: String
          _tmpDepositAddress = _stmt.getText(_columnIndexOfDepositAddress)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTxHash: String
          _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpConfirmedAt: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAt)) {
            _tmpConfirmedAt = null
          } else {
            _tmpConfirmedAt = _stmt.getLong(_columnIndexOfConfirmedAt)
          }
          _result = DepositRequest(_tmpId,_tmpUserId,_tmpAmount,_tmpCurrency,_tmpDepositAddress,_tmpStatus,_tmpTxHash,_tmpCreatedAt,_tmpConfirmedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every deposit regardless of user or status, newest first, and emits again on any change
   * to deposits; the whole table is mapped on each emission, so the work grows with the number of
   * rows.
   */
  public override fun getAllDeposits(): Flow<List<DepositRequest>> {
    val _sql: String = "SELECT * FROM deposits ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("deposits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfDepositAddress: Int = getColumnIndexOrThrow(_stmt, "depositAddress")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "confirmedAt")
        val _result: MutableList<DepositRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: DepositRequest
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpDepositAddress: String
          _tmpDepositAddress = _stmt.getText(_columnIndexOfDepositAddress)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTxHash: String
          _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpConfirmedAt: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAt)) {
            _tmpConfirmedAt = null
          } else {
            _tmpConfirmedAt = _stmt.getLong(_columnIndexOfConfirmedAt)
          }
          _item = DepositRequest(_tmpId,_tmpUserId,_tmpAmount,_tmpCurrency,_tmpDepositAddress,_tmpStatus,_tmpTxHash,_tmpCreatedAt,_tmpConfirmedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets status and confirmedAt for one id inside a write transaction. An unknown id updates zero
   * rows and returns normally without reporting it. Because confirmedAt is non-null here, this
   * method can set the confirmation time but never clear it.
   */
  public override suspend fun updateDepositStatus(
    depositId: String,
    status: String,
    confirmedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE deposits SET status = ?, confirmedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Placeholders are bound in the order they appear in the SQL: status is 1, confirmedAt is 2
      // and depositId is 3.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, confirmedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, depositId)
      // One step() runs the UPDATE; it returns no rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns an empty list, which tells the database that this DAO needs no type converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
