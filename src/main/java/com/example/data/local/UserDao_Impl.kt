/*
 * Stores and reads `User` rows in a single SQLite table, `users`, through a Room database passed
 * to the constructor. Whole-object writes go through two adapter objects built once in `init`: one
 * inserts with replace, the other updates by id. Field-level balance changes run their own UPDATE
 * statements. Every write runs inside `performSuspending` with a write transaction. Reads either
 * run once as suspend calls or as `Flow`s from `createFlow` that run the query again whenever the
 * `users` table changes. Every read turns a row into a `User` the same way: it looks up column
 * indexes by name, reads booleans from 0/1 integers and null-checks only `referredBy`.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.example.data.model.User

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ANNOTATION_TARGETS_NON_EXISTENT_ACCESSOR")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * The database that every statement in this class runs against, assigned once in `init` and
   * never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Builds the INSERT statement for one `User` at a time. Because the SQL says INSERT OR REPLACE,
   * a row that clashes with an existing primary key or unique constraint is removed and replaced
   * instead of making the insert fail.
   */
  private val __insertAdapterOfUser: EntityInsertAdapter<User>

  /**
   * Builds the UPDATE statement for one `User`, matched by its `id`. OR ABORT means a constraint
   * clash stops the statement with an error, and a `User` whose id matches no row changes nothing.
   */
  private val __updateAdapterOfUser: EntityDeleteOrUpdateAdapter<User>
  init {
    this.__db = __db
    // The column list and the 21 placeholders are in the same order as the binds below. Adding a
    // field to `User` means changing the columns, the placeholder count and the bind sequence
    // together, or values will land in the wrong columns.
    this.__insertAdapterOfUser = object : EntityInsertAdapter<User>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `users` (`id`,`fullName`,`email`,`phone`,`balance`,`totalProfits`,`consecutiveDays`,`referralCode`,`referredBy`,`referralTier`,`totalReferralEarnings`,`activeInviteesCount`,`isAdmin`,`language`,`soundEnabled`,`pinSecurityEnabled`,`kycStatus`,`isKycVerified`,`kycRejectionReason`,`twoFactorEnabled`,`lastClaimedYieldAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indexes start at 1 and follow the column order in `createQuery`. `Int` fields are
      // widened to `Long`, booleans are stored as 1 or 0, and only `referredBy` can be bound as
      // SQL NULL.
      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.email)
        statement.bindText(4, entity.phone)
        statement.bindDouble(5, entity.balance)
        statement.bindDouble(6, entity.totalProfits)
        statement.bindLong(7, entity.consecutiveDays.toLong())
        statement.bindText(8, entity.referralCode)
        // `referredBy` is the one nullable field in this mapping, so a null value is bound with
        // `bindNull` and the column gets SQL NULL instead of text.
        val _tmpReferredBy: String? = entity.referredBy
        if (_tmpReferredBy == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpReferredBy)
        }
        statement.bindText(10, entity.referralTier)
        statement.bindDouble(11, entity.totalReferralEarnings)
        statement.bindLong(12, entity.activeInviteesCount.toLong())
        // SQLite has no boolean type, so true is stored as 1 and false as 0. Reads below turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.isAdmin) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindText(14, entity.language)
        val _tmp_1: Int = if (entity.soundEnabled) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.pinSecurityEnabled) 1 else 0
        statement.bindLong(16, _tmp_2.toLong())
        statement.bindText(17, entity.kycStatus)
        val _tmp_3: Int = if (entity.isKycVerified) 1 else 0
        statement.bindLong(18, _tmp_3.toLong())
        // `kycRejectionReason` is bound with `bindText` and no null branch, so this mapping treats
        // it as non-null, unlike `referredBy`.
        statement.bindText(19, entity.kycRejectionReason)
        val _tmp_4: Int = if (entity.twoFactorEnabled) 1 else 0
        statement.bindLong(20, _tmp_4.toLong())
        statement.bindLong(21, entity.lastClaimedYieldAt)
      }
    }
    // Uses the same 21 SET bindings as the insert adapter, plus a 22nd placeholder for the WHERE
    // clause.
    this.__updateAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `users` SET `id` = ?,`fullName` = ?,`email` = ?,`phone` = ?,`balance` = ?,`totalProfits` = ?,`consecutiveDays` = ?,`referralCode` = ?,`referredBy` = ?,`referralTier` = ?,`totalReferralEarnings` = ?,`activeInviteesCount` = ?,`isAdmin` = ?,`language` = ?,`soundEnabled` = ?,`pinSecurityEnabled` = ?,`kycStatus` = ?,`isKycVerified` = ?,`kycRejectionReason` = ?,`twoFactorEnabled` = ?,`lastClaimedYieldAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.email)
        statement.bindText(4, entity.phone)
        statement.bindDouble(5, entity.balance)
        statement.bindDouble(6, entity.totalProfits)
        statement.bindLong(7, entity.consecutiveDays.toLong())
        statement.bindText(8, entity.referralCode)
        val _tmpReferredBy: String? = entity.referredBy
        if (_tmpReferredBy == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpReferredBy)
        }
        statement.bindText(10, entity.referralTier)
        statement.bindDouble(11, entity.totalReferralEarnings)
        statement.bindLong(12, entity.activeInviteesCount.toLong())
        val _tmp: Int = if (entity.isAdmin) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindText(14, entity.language)
        val _tmp_1: Int = if (entity.soundEnabled) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.pinSecurityEnabled) 1 else 0
        statement.bindLong(16, _tmp_2.toLong())
        statement.bindText(17, entity.kycStatus)
        val _tmp_3: Int = if (entity.isKycVerified) 1 else 0
        statement.bindLong(18, _tmp_3.toLong())
        statement.bindText(19, entity.kycRejectionReason)
        val _tmp_4: Int = if (entity.twoFactorEnabled) 1 else 0
        statement.bindLong(20, _tmp_4.toLong())
        statement.bindLong(21, entity.lastClaimedYieldAt)
        // The WHERE parameter is bound from `entity.id`, the same value used for SET `id`. The row
        // is found by the object's own id and its id is written back unchanged.
        statement.bindText(22, entity.id)
      }
    }
  }

  /**
   * Runs with `isReadOnly` false and `inTransaction` true, so the insert happens inside a write
   * transaction. The function returns `Unit`, so the new row id is not given back.
   */
  public override suspend fun insertUser(user: User): Unit = performSuspending(__db, false, true) {
      _connection: SQLiteConnection ->
    __insertAdapterOfUser.insert(_connection, user)
  }

  /**
   * `handle` runs the UPDATE inside a write transaction. The changed-row count it reports is not
   * returned, so callers cannot tell whether a row with that id existed.
   */
  public override suspend fun updateUser(user: User): Unit = performSuspending(__db, false, true) {
      _connection: SQLiteConnection ->
    __updateAdapterOfUser.handle(_connection, user)
  }

  /**
   * `createFlow` watches the `users` table and runs this block again after any write to it, then
   * emits the current row or null. A change to a different user still causes this query to run
   * again.
   */
  public override fun getUserByIdFlow(userId: String): Flow<User?> {
    // LIMIT 1 makes the query stop after the first match, so at most one `User` is built.
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("users")) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Column positions are found by name once, before stepping, so the column order of SELECT
        // * does not matter. `getColumnIndexOrThrow` throws if the table lacks a column that
        // `User` needs.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfTotalProfits: Int = getColumnIndexOrThrow(_stmt, "totalProfits")
        val _columnIndexOfConsecutiveDays: Int = getColumnIndexOrThrow(_stmt, "consecutiveDays")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralTier: Int = getColumnIndexOrThrow(_stmt, "referralTier")
        val _columnIndexOfTotalReferralEarnings: Int =
            getColumnIndexOrThrow(_stmt, "totalReferralEarnings")
        val _columnIndexOfActiveInviteesCount: Int =
            getColumnIndexOrThrow(_stmt, "activeInviteesCount")
        val _columnIndexOfIsAdmin: Int = getColumnIndexOrThrow(_stmt, "isAdmin")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfPinSecurityEnabled: Int =
            getColumnIndexOrThrow(_stmt, "pinSecurityEnabled")
        val _columnIndexOfKycStatus: Int = getColumnIndexOrThrow(_stmt, "kycStatus")
        val _columnIndexOfIsKycVerified: Int = getColumnIndexOrThrow(_stmt, "isKycVerified")
        val _columnIndexOfKycRejectionReason: Int =
            getColumnIndexOrThrow(_stmt, "kycRejectionReason")
        val _columnIndexOfTwoFactorEnabled: Int =
            getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfLastClaimedYieldAt: Int =
            getColumnIndexOrThrow(_stmt, "lastClaimedYieldAt")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpTotalProfits: Double
          _tmpTotalProfits = _stmt.getDouble(_columnIndexOfTotalProfits)
          val _tmpConsecutiveDays: Int
          // Integer columns are read as `Long` and narrowed with `toInt()`, which keeps only the
          // low 32 bits. For example, a stored 4294967297 is read as 1.
          _tmpConsecutiveDays = _stmt.getLong(_columnIndexOfConsecutiveDays).toInt()
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String?
          if (_stmt.isNull(_columnIndexOfReferredBy)) {
            _tmpReferredBy = null
          } else {
            _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          }
          val _tmpReferralTier: String
          _tmpReferralTier = _stmt.getText(_columnIndexOfReferralTier)
          val _tmpTotalReferralEarnings: Double
          _tmpTotalReferralEarnings = _stmt.getDouble(_columnIndexOfTotalReferralEarnings)
          val _tmpActiveInviteesCount: Int
          _tmpActiveInviteesCount = _stmt.getLong(_columnIndexOfActiveInviteesCount).toInt()
          val _tmpIsAdmin: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAdmin).toInt()
          // Any nonzero stored value reads as true. For example, 2 gives true, and only 0 gives
          // false.
          _tmpIsAdmin = _tmp != 0
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpPinSecurityEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPinSecurityEnabled).toInt()
          _tmpPinSecurityEnabled = _tmp_2 != 0
          val _tmpKycStatus: String
          _tmpKycStatus = _stmt.getText(_columnIndexOfKycStatus)
          val _tmpIsKycVerified: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsKycVerified).toInt()
          _tmpIsKycVerified = _tmp_3 != 0
          val _tmpKycRejectionReason: String
          _tmpKycRejectionReason = _stmt.getText(_columnIndexOfKycRejectionReason)
          val _tmpTwoFactorEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfTwoFactorEnabled).toInt()
          _tmpTwoFactorEnabled = _tmp_4 != 0
          val _tmpLastClaimedYieldAt: Long
          _tmpLastClaimedYieldAt = _stmt.getLong(_columnIndexOfLastClaimedYieldAt)
          // The arguments are positional and follow `User`'s constructor order. Reordering that
          // constructor would silently swap values of the same type, such as two `String` or two
          // `Double` fields.
          _result =
              User(_tmpId,_tmpFullName,_tmpEmail,_tmpPhone,_tmpBalance,_tmpTotalProfits,_tmpConsecutiveDays,_tmpReferralCode,_tmpReferredBy,_tmpReferralTier,_tmpTotalReferralEarnings,_tmpActiveInviteesCount,_tmpIsAdmin,_tmpLanguage,_tmpSoundEnabled,_tmpPinSecurityEnabled,_tmpKycStatus,_tmpIsKycVerified,_tmpKycRejectionReason,_tmpTwoFactorEnabled,_tmpLastClaimedYieldAt)
        } else {
          _result = null
        }
        // This value becomes the flow's emission, and the `finally` block still closes the
        // statement if mapping throws.
        _result
      } finally {
        // Closing here releases the prepared statement on every path, including
        // `getColumnIndexOrThrow` failures.
        _stmt.close()
      }
    }
  }

  /**
   * Does the same lookup as `getUserByIdFlow` but reads once. It uses a read-only connection
   * (`isReadOnly` true) with no transaction and returns null when no row has this id.
   */
  public override suspend fun getUserById(userId: String): User? {
    val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
    // The mapping below matches the flow version field for field, so a column change must be made
    // in every read method of this class.
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfTotalProfits: Int = getColumnIndexOrThrow(_stmt, "totalProfits")
        val _columnIndexOfConsecutiveDays: Int = getColumnIndexOrThrow(_stmt, "consecutiveDays")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralTier: Int = getColumnIndexOrThrow(_stmt, "referralTier")
        val _columnIndexOfTotalReferralEarnings: Int =
            getColumnIndexOrThrow(_stmt, "totalReferralEarnings")
        val _columnIndexOfActiveInviteesCount: Int =
            getColumnIndexOrThrow(_stmt, "activeInviteesCount")
        val _columnIndexOfIsAdmin: Int = getColumnIndexOrThrow(_stmt, "isAdmin")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfPinSecurityEnabled: Int =
            getColumnIndexOrThrow(_stmt, "pinSecurityEnabled")
        val _columnIndexOfKycStatus: Int = getColumnIndexOrThrow(_stmt, "kycStatus")
        val _columnIndexOfIsKycVerified: Int = getColumnIndexOrThrow(_stmt, "isKycVerified")
        val _columnIndexOfKycRejectionReason: Int =
            getColumnIndexOrThrow(_stmt, "kycRejectionReason")
        val _columnIndexOfTwoFactorEnabled: Int =
            getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfLastClaimedYieldAt: Int =
            getColumnIndexOrThrow(_stmt, "lastClaimedYieldAt")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpTotalProfits: Double
          _tmpTotalProfits = _stmt.getDouble(_columnIndexOfTotalProfits)
          val _tmpConsecutiveDays: Int
          _tmpConsecutiveDays = _stmt.getLong(_columnIndexOfConsecutiveDays).toInt()
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String?
          if (_stmt.isNull(_columnIndexOfReferredBy)) {
            _tmpReferredBy = null
          } else {
            _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          }
          val _tmpReferralTier: String
          _tmpReferralTier = _stmt.getText(_columnIndexOfReferralTier)
          val _tmpTotalReferralEarnings: Double
          _tmpTotalReferralEarnings = _stmt.getDouble(_columnIndexOfTotalReferralEarnings)
          val _tmpActiveInviteesCount: Int
          _tmpActiveInviteesCount = _stmt.getLong(_columnIndexOfActiveInviteesCount).toInt()
          val _tmpIsAdmin: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAdmin).toInt()
          _tmpIsAdmin = _tmp != 0
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpPinSecurityEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPinSecurityEnabled).toInt()
          _tmpPinSecurityEnabled = _tmp_2 != 0
          val _tmpKycStatus: String
          _tmpKycStatus = _stmt.getText(_columnIndexOfKycStatus)
          val _tmpIsKycVerified: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsKycVerified).toInt()
          _tmpIsKycVerified = _tmp_3 != 0
          val _tmpKycRejectionReason: String
          _tmpKycRejectionReason = _stmt.getText(_columnIndexOfKycRejectionReason)
          val _tmpTwoFactorEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfTwoFactorEnabled).toInt()
          _tmpTwoFactorEnabled = _tmp_4 != 0
          val _tmpLastClaimedYieldAt: Long
          _tmpLastClaimedYieldAt = _stmt.getLong(_columnIndexOfLastClaimedYieldAt)
          _result =
              User(_tmpId,_tmpFullName,_tmpEmail,_tmpPhone,_tmpBalance,_tmpTotalProfits,_tmpConsecutiveDays,_tmpReferralCode,_tmpReferredBy,_tmpReferralTier,_tmpTotalReferralEarnings,_tmpActiveInviteesCount,_tmpIsAdmin,_tmpLanguage,_tmpSoundEnabled,_tmpPinSecurityEnabled,_tmpKycStatus,_tmpIsKycVerified,_tmpKycRejectionReason,_tmpTwoFactorEnabled,_tmpLastClaimedYieldAt)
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
   * Matches on `email` with `=`, which in SQLite compares case-sensitively unless the column
   * declares another collation. With no ORDER BY, if several rows share an email, which one LIMIT
   * 1 returns is unspecified.
   */
  public override suspend fun getUserByEmail(email: String): User? {
    val _sql: String = "SELECT * FROM users WHERE email = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The only parameter is the email text, bound at index 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfTotalProfits: Int = getColumnIndexOrThrow(_stmt, "totalProfits")
        val _columnIndexOfConsecutiveDays: Int = getColumnIndexOrThrow(_stmt, "consecutiveDays")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralTier: Int = getColumnIndexOrThrow(_stmt, "referralTier")
        val _columnIndexOfTotalReferralEarnings: Int =
            getColumnIndexOrThrow(_stmt, "totalReferralEarnings")
        val _columnIndexOfActiveInviteesCount: Int =
            getColumnIndexOrThrow(_stmt, "activeInviteesCount")
        val _columnIndexOfIsAdmin: Int = getColumnIndexOrThrow(_stmt, "isAdmin")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfPinSecurityEnabled: Int =
            getColumnIndexOrThrow(_stmt, "pinSecurityEnabled")
        val _columnIndexOfKycStatus: Int = getColumnIndexOrThrow(_stmt, "kycStatus")
        val _columnIndexOfIsKycVerified: Int = getColumnIndexOrThrow(_stmt, "isKycVerified")
        val _columnIndexOfKycRejectionReason: Int =
            getColumnIndexOrThrow(_stmt, "kycRejectionReason")
        val _columnIndexOfTwoFactorEnabled: Int =
            getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfLastClaimedYieldAt: Int =
            getColumnIndexOrThrow(_stmt, "lastClaimedYieldAt")
        // Null is returned when no row has this email, the same as in the id lookup.
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpTotalProfits: Double
          _tmpTotalProfits = _stmt.getDouble(_columnIndexOfTotalProfits)
          val _tmpConsecutiveDays: Int
          _tmpConsecutiveDays = _stmt.getLong(_columnIndexOfConsecutiveDays).toInt()
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String?
          if (_stmt.isNull(_columnIndexOfReferredBy)) {
            _tmpReferredBy = null
          } else {
            _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          }
          val _tmpReferralTier: String
          _tmpReferralTier = _stmt.getText(_columnIndexOfReferralTier)
          val _tmpTotalReferralEarnings: Double
          _tmpTotalReferralEarnings = _stmt.getDouble(_columnIndexOfTotalReferralEarnings)
          val _tmpActiveInviteesCount: Int
          _tmpActiveInviteesCount = _stmt.getLong(_columnIndexOfActiveInviteesCount).toInt()
          val _tmpIsAdmin: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAdmin).toInt()
          _tmpIsAdmin = _tmp != 0
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpPinSecurityEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPinSecurityEnabled).toInt()
          _tmpPinSecurityEnabled = _tmp_2 != 0
          val _tmpKycStatus: String
          _tmpKycStatus = _stmt.getText(_columnIndexOfKycStatus)
          val _tmpIsKycVerified: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsKycVerified).toInt()
          _tmpIsKycVerified = _tmp_3 != 0
          val _tmpKycRejectionReason: String
          _tmpKycRejectionReason = _stmt.getText(_columnIndexOfKycRejectionReason)
          val _tmpTwoFactorEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfTwoFactorEnabled).toInt()
          _tmpTwoFactorEnabled = _tmp_4 != 0
          val _tmpLastClaimedYieldAt: Long
          _tmpLastClaimedYieldAt = _stmt.getLong(_columnIndexOfLastClaimedYieldAt)
          _result =
              User(_tmpId,_tmpFullName,_tmpEmail,_tmpPhone,_tmpBalance,_tmpTotalProfits,_tmpConsecutiveDays,_tmpReferralCode,_tmpReferredBy,_tmpReferralTier,_tmpTotalReferralEarnings,_tmpActiveInviteesCount,_tmpIsAdmin,_tmpLanguage,_tmpSoundEnabled,_tmpPinSecurityEnabled,_tmpKycStatus,_tmpIsKycVerified,_tmpKycRejectionReason,_tmpTwoFactorEnabled,_tmpLastClaimedYieldAt)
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
   * Emits the whole table as a list and emits it again after every write to `users`. There is no
   * ORDER BY, so list order is whatever SQLite yields, and an empty table emits an empty list
   * instead of null.
   */
  public override fun getAllUsers(): Flow<List<User>> {
    val _sql: String = "SELECT * FROM users"
    return createFlow(__db, false, arrayOf("users")) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
        val _columnIndexOfTotalProfits: Int = getColumnIndexOrThrow(_stmt, "totalProfits")
        val _columnIndexOfConsecutiveDays: Int = getColumnIndexOrThrow(_stmt, "consecutiveDays")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferredBy: Int = getColumnIndexOrThrow(_stmt, "referredBy")
        val _columnIndexOfReferralTier: Int = getColumnIndexOrThrow(_stmt, "referralTier")
        val _columnIndexOfTotalReferralEarnings: Int =
            getColumnIndexOrThrow(_stmt, "totalReferralEarnings")
        val _columnIndexOfActiveInviteesCount: Int =
            getColumnIndexOrThrow(_stmt, "activeInviteesCount")
        val _columnIndexOfIsAdmin: Int = getColumnIndexOrThrow(_stmt, "isAdmin")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _columnIndexOfPinSecurityEnabled: Int =
            getColumnIndexOrThrow(_stmt, "pinSecurityEnabled")
        val _columnIndexOfKycStatus: Int = getColumnIndexOrThrow(_stmt, "kycStatus")
        val _columnIndexOfIsKycVerified: Int = getColumnIndexOrThrow(_stmt, "isKycVerified")
        val _columnIndexOfKycRejectionReason: Int =
            getColumnIndexOrThrow(_stmt, "kycRejectionReason")
        val _columnIndexOfTwoFactorEnabled: Int =
            getColumnIndexOrThrow(_stmt, "twoFactorEnabled")
        val _columnIndexOfLastClaimedYieldAt: Int =
            getColumnIndexOrThrow(_stmt, "lastClaimedYieldAt")
        // A new list is built on each run of the query, so each emission is a separate list.
        val _result: MutableList<User> = mutableListOf<User>()
        // `step()` moves to the next row until none remain, and each row becomes a new `User`
        // added in the order read.
        while (_stmt.step()) {
          val _item: User
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpBalance: Double
          _tmpBalance = _stmt.getDouble(_columnIndexOfBalance)
          val _tmpTotalProfits: Double
          _tmpTotalProfits = _stmt.getDouble(_columnIndexOfTotalProfits)
          val _tmpConsecutiveDays: Int
          _tmpConsecutiveDays = _stmt.getLong(_columnIndexOfConsecutiveDays).toInt()
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferredBy: String?
          if (_stmt.isNull(_columnIndexOfReferredBy)) {
            _tmpReferredBy = null
          } else {
            _tmpReferredBy = _stmt.getText(_columnIndexOfReferredBy)
          }
          val _tmpReferralTier: String
          _tmpReferralTier = _stmt.getText(_columnIndexOfReferralTier)
          val _tmpTotalReferralEarnings: Double
          _tmpTotalReferralEarnings = _stmt.getDouble(_columnIndexOfTotalReferralEarnings)
          val _tmpActiveInviteesCount: Int
          _tmpActiveInviteesCount = _stmt.getLong(_columnIndexOfActiveInviteesCount).toInt()
          val _tmpIsAdmin: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAdmin).toInt()
          _tmpIsAdmin = _tmp != 0
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          val _tmpSoundEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp_1 != 0
          val _tmpPinSecurityEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPinSecurityEnabled).toInt()
          _tmpPinSecurityEnabled = _tmp_2 != 0
          val _tmpKycStatus: String
          _tmpKycStatus = _stmt.getText(_columnIndexOfKycStatus)
          val _tmpIsKycVerified: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsKycVerified).toInt()
          _tmpIsKycVerified = _tmp_3 != 0
          val _tmpKycRejectionReason: String
          _tmpKycRejectionReason = _stmt.getText(_columnIndexOfKycRejectionReason)
          val _tmpTwoFactorEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfTwoFactorEnabled).toInt()
          _tmpTwoFactorEnabled = _tmp_4 != 0
          val _tmpLastClaimedYieldAt: Long
          _tmpLastClaimedYieldAt = _stmt.getLong(_columnIndexOfLastClaimedYieldAt)
          _item =
              User(_tmpId,_tmpFullName,_tmpEmail,_tmpPhone,_tmpBalance,_tmpTotalProfits,_tmpConsecutiveDays,_tmpReferralCode,_tmpReferredBy,_tmpReferralTier,_tmpTotalReferralEarnings,_tmpActiveInviteesCount,_tmpIsAdmin,_tmpLanguage,_tmpSoundEnabled,_tmpPinSecurityEnabled,_tmpKycStatus,_tmpIsKycVerified,_tmpKycRejectionReason,_tmpTwoFactorEnabled,_tmpLastClaimedYieldAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds `amount` to both `balance` and `totalProfits` in one UPDATE inside a write transaction,
   * so the database does the arithmetic and there is no read-then-write gap. For example, balance
   * 100 and totalProfits 20 with amount 5 become 105 and 25. An unknown id changes no row and
   * raises no error.
   */
  public override suspend fun addProfitToUser(
    userId: String,
    amount: Double,
  ): Unit = performSuspending(__db, false, true) { _connection: SQLiteConnection ->
    val _sql: String = "UPDATE users SET balance = balance + ?, totalProfits = totalProfits + ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The amount is bound twice, at indexes 1 and 2, because each `?` in the SQL needs its own
      // binding even when the value is the same.
      _stmt.bindDouble(_argIndex, amount)
      _argIndex = 2
      _stmt.bindDouble(_argIndex, amount)
      _argIndex = 3
      _stmt.bindText(_argIndex, userId)
      // One `step()` runs the UPDATE. Its result is not checked, and the count of changed rows is
      // not returned.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites `balance` with `newBalance` and leaves `totalProfits` alone. An id that matches no
   * row changes nothing, and the caller is not told.
   */
  public override suspend fun setUserBalance(userId: String, newBalance: Double): Unit =
      performSuspending(__db, false, true) { _connection: SQLiteConnection ->
    val _sql: String = "UPDATE users SET balance = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindDouble(_argIndex, newBalance)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Adds `amount` to `balance` only. Unlike `addProfitToUser`, `totalProfits` is not changed.
   */
  public override suspend fun creditUserBalance(userId: String, amount: Double): Unit =
      performSuspending(__db, false, true) { _connection: SQLiteConnection ->
    val _sql: String = "UPDATE users SET balance = balance + ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindDouble(_argIndex, amount)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Subtracts `amount` only when the current balance covers it, and returns the number of rows
   * changed. It returns 1 when the deduction happened and 0 when the id is unknown or the balance
   * is too low. For example, balance 50 with amount 80 returns 0 and leaves 50, while balance 80
   * with amount 80 returns 1 and leaves 0.
   */
  public override suspend fun deductUserBalance(userId: String, amount: Double): Int =
      performSuspending(__db, false, true) { _connection: SQLiteConnection ->
    val _sql: String = "UPDATE users SET balance = balance - ? WHERE id = ? AND balance >= ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindDouble(_argIndex, amount)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _argIndex = 3
      // `amount` is bound a second time at index 3 for the WHERE comparison.
      _stmt.bindDouble(_argIndex, amount)
      _stmt.step()
      // `getTotalChangedRows` reads the connection's count of rows changed by its most recent
      // write, so it must run right after `step()` and before any other write on this connection.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * `getRequiredConverters` returns an empty list, so no type converters are needed. Every `User`
   * field maps to a column through the built-in text, double and long binds.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
