/*
 * Implements ReferralDao for the referrals table using Room's statement API. The constructor keeps
 * the database handle and builds an insert adapter that binds its six placeholders in the same
 * order as its column list. insertReferral runs that adapter inside a write transaction.
 * getReferralsForUser prepares a filtered SELECT inside createFlow and maps each row to a
 * ReferralRecord by column name. It closes the statement in a finally block and runs again
 * whenever referrals changes.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.ReferralRecord
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ReferralDao_Impl(
  __db: RoomDatabase,
) : ReferralDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfReferralRecord: EntityInsertAdapter<ReferralRecord>
  init {
    this.__db = __db
    // OR REPLACE removes a conflicting row before writing, so a duplicate key overwrites instead
    // of failing; all six fields are bound as non-null values.
    this.__insertAdapterOfReferralRecord = object : EntityInsertAdapter<ReferralRecord>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `referrals` (`id`,`inviterUserId`,`inviteeName`,`bonusAmount`,`eventType`,`timestamp`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReferralRecord) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.inviterUserId)
        statement.bindText(3, entity.inviteeName)
        statement.bindDouble(4, entity.bonusAmount)
        statement.bindText(5, entity.eventType)
        statement.bindLong(6, entity.timestamp)
      }
    }
  }

  /**
   * Suspends until the insert has run in its transaction; the write to referrals then makes any
   * open getReferralsForUser Flows query again.
   */
  public override suspend fun insertReferral(referral: ReferralRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReferralRecord.insert(_connection, referral)
  }

  public override fun getReferralsForUser(userId: String): Flow<List<ReferralRecord>> {
    val _sql: String = "SELECT * FROM referrals WHERE inviterUserId = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("referrals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The filter is on inviterUserId, so the list holds the records in which the given user is
        // the inviter.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInviterUserId: Int = getColumnIndexOrThrow(_stmt, "inviterUserId")
        val _columnIndexOfInviteeName: Int = getColumnIndexOrThrow(_stmt, "inviteeName")
        val _columnIndexOfBonusAmount: Int = getColumnIndexOrThrow(_stmt, "bonusAmount")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<ReferralRecord> = mutableListOf()
        // When no rows match, the loop never runs and an empty list is emitted; each value is read
        // using the column index looked up by name above.
        while (_stmt.step()) {
          val _item: ReferralRecord
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInviterUserId: String
          _tmpInviterUserId = _stmt.getText(_columnIndexOfInviterUserId)
          val _tmpInviteeName: String
          _tmpInviteeName = _stmt.getText(_columnIndexOfInviteeName)
          val _tmpBonusAmount: Double
          _tmpBonusAmount = _stmt.getDouble(_columnIndexOfBonusAmount)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          // The arguments are positional and must follow the parameter order of the ReferralRecord
          // constructor.
          _item = ReferralRecord(_tmpId,_tmpInviterUserId,_tmpInviteeName,_tmpBonusAmount,_tmpEventType,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list because every bound field is text, a double or a long, and none needs a
   * converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
