package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.WithdrawalRequest
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Maps rows of the `withdrawals` table to WithdrawalRequest. Columns are looked up by name, so
 * select order is irrelevant.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WithdrawalDao_Impl(
  __db: RoomDatabase,
) : WithdrawalDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWithdrawalRequest: EntityInsertAdapter<WithdrawalRequest>
  init {
    this.__db = __db
    this.__insertAdapterOfWithdrawalRequest = object : EntityInsertAdapter<WithdrawalRequest>() {
      // The column list fixes bind positions 1 to 7 used below. OR REPLACE overwrites a row with
      // the same key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `withdrawals` (`id`,`userId`,`amount`,`currency`,`walletAddress`,`status`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WithdrawalRequest) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindDouble(3, entity.amount)
        statement.bindText(4, entity.currency)
        statement.bindText(5, entity.walletAddress)
        statement.bindText(6, entity.status)
        statement.bindLong(7, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write inside a transaction.
   */
  public override suspend fun insertWithdrawal(withdrawal: WithdrawalRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWithdrawalRequest.insert(_connection, withdrawal)
  }

  public override fun getWithdrawalsForUser(userId: String): Flow<List<WithdrawalRequest>> {
    val _sql: String = "SELECT * FROM withdrawals WHERE userId = ? ORDER BY createdAt DESC"
    // The query re-runs and emits a new list when `withdrawals` changes.
    return createFlow(__db, false, arrayOf("withdrawals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        readWithdrawals(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllWithdrawals(): Flow<List<WithdrawalRequest>> {
    val _sql: String = "SELECT * FROM withdrawals ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("withdrawals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readWithdrawals(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateWithdrawalStatus(withdrawalId: String, status: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE withdrawals SET status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindText(_argIndex, withdrawalId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Maps every row of a prepared `withdrawals` query. */
  private fun readWithdrawals(_stmt: SQLiteStatement): List<WithdrawalRequest> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
    val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
    val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
    val _columnIndexOfWalletAddress: Int = getColumnIndexOrThrow(_stmt, "walletAddress")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _result: MutableList<WithdrawalRequest> = mutableListOf()
    while (_stmt.step()) {
      val _item: WithdrawalRequest
      val _tmpId: String
      _tmpId = _stmt.getText(_columnIndexOfId)
      val _tmpUserId: String
      _tmpUserId = _stmt.getText(_columnIndexOfUserId)
      val _tmpAmount: Double
      _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
      val _tmpCurrency: String
      _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
      val _tmpWalletAddress: String
      _tmpWalletAddress = _stmt.getText(_columnIndexOfWalletAddress)
      val _tmpStatus: String
      _tmpStatus = _stmt.getText(_columnIndexOfStatus)
      val _tmpCreatedAt: Long
      _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
      // Arguments are positional and must follow the WithdrawalRequest constructor order.
      _item = WithdrawalRequest(_tmpId,_tmpUserId,_tmpAmount,_tmpCurrency,_tmpWalletAddress,_tmpStatus,_tmpCreatedAt)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because all columns are plain String, Double or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
