/*
 * Maps KycVerification objects to and from the kyc_verifications table of a Room database,
 * implementing KycDao. Writes go either through one shared insert adapter, which inserts or
 * replaces all twenty columns, or through UPDATE statements that set status to APPROVED or
 * REJECTED along with the reviewer columns for one id. Reads prepare a SELECT *, look up each
 * column index by name, then build a KycVerification from each row, reading the four nullable
 * columns through an isNull check. The two Flow queries are re-run by Room whenever
 * kyc_verifications changes, so an insert, approval or rejection made here refreshes their
 * collectors; the suspend reads return a single snapshot.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.KycVerification
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements KycDao over the RoomDatabase passed in; the suppressions silence warnings for the
 * underscore-prefixed local names and the unchecked casts Room's helpers may need, and do not
 * change behaviour.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class KycDao_Impl(
  __db: RoomDatabase,
) : KycDao {
  /**
   * Shared by every query below: each one opens its connection through this database, and the Flow
   * queries register with it for table invalidation.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertKyc, so the INSERT text and its binding logic live in
   * one place.
   */
  private val __insertAdapterOfKycVerification: EntityInsertAdapter<KycVerification>
  init {
    this.__db = __db
    // The adapter pairs the SQL from createQuery with bind; Room prepares the statement on the
    // given connection, calls bind with the entity, then executes it.
    this.__insertAdapterOfKycVerification = object : EntityInsertAdapter<KycVerification>() {
      // The twenty placeholders line up one-to-one with the twenty listed columns, and bind fills
      // them by that same position, so adding or reordering a column means changing the list, the
      // placeholder count and every index in bind together. OR REPLACE means a row that clashes on
      // a unique or primary key is deleted and the new one inserted, not rejected with an error.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `kyc_verifications` (`id`,`userId`,`fullName`,`dateOfBirth`,`nationality`,`country`,`residentialAddress`,`documentType`,`documentNumber`,`idFrontImage`,`idBackImage`,`proofOfResidenceImage`,`selfieImage`,`status`,`rejectionReason`,`submittedAt`,`reviewedAt`,`reviewedBy`,`userEmail`,`userPhone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: KycVerification) {
        // SQLite parameter indices start at 1, so index 1 is the first column in the list above
        // (id) and index 20 is the last (userPhone).
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.fullName)
        statement.bindText(4, entity.dateOfBirth)
        statement.bindText(5, entity.nationality)
        statement.bindText(6, entity.country)
        statement.bindText(7, entity.residentialAddress)
        statement.bindText(8, entity.documentType)
        statement.bindText(9, entity.documentNumber)
        statement.bindText(10, entity.idFrontImage)
        statement.bindText(11, entity.idBackImage)
        statement.bindText(12, entity.proofOfResidenceImage)
        statement.bindText(13, entity.selfieImage)
        statement.bindText(14, entity.status)
        statement.bindText(15, entity.rejectionReason)
        // submittedAt is a non-null Long and is bound as an integer; the ORDER BY submittedAt DESC
        // in the read queries sorts on this value.
        statement.bindLong(16, entity.submittedAt)
        // The last four fields are nullable, so each is copied to a local and either bound as SQL
        // NULL or bound with its value; the read side undoes this with isNull checks on the same
        // four columns.
        val _tmpReviewedAt: Long? = entity.reviewedAt
        if (_tmpReviewedAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpReviewedAt)
        }
        val _tmpReviewedBy: String? = entity.reviewedBy
        if (_tmpReviewedBy == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpReviewedBy)
        }
        val _tmpUserEmail: String? = entity.userEmail
        if (_tmpUserEmail == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpUserEmail)
        }
        val _tmpUserPhone: String? = entity.userPhone
        if (_tmpUserPhone == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpUserPhone)
        }
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true), then hands the connection and
   * entity to the shared adapter. Because of OR REPLACE, calling this again with an existing key
   * overwrites that row instead of failing, and any live Flow from this class re-queries
   * afterwards.
   */
  public override suspend fun insertKyc(kyc: KycVerification): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfKycVerification.insert(_connection, kyc)
  }

  public override fun getLatestKycForUser(userId: String): Flow<KycVerification?> {
    // Picks the single newest row for the user. For example, rows with submittedAt 100 and 250
    // give the 250 row. If two rows share the top submittedAt, SQLite does not define which one is
    // returned.
    val _sql: String =
        "SELECT * FROM kyc_verifications WHERE userId = ? ORDER BY submittedAt DESC LIMIT 1"
    // The Flow observes the whole kyc_verifications table, not just this user's rows, so a write
    // for any user re-runs the query and emits again, possibly with an unchanged value. The false
    // argument means the query does not run in a transaction.
    return createFlow(__db, false, arrayOf("kyc_verifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement whether the read finishes, returns or
      // throws, so each run of the Flow releases its statement.
      try {
        var _argIndex: Int = 1
        // The only placeholder is userId, so it is bound at index 1.
        _stmt.bindText(_argIndex, userId)
        // SELECT * gives no fixed column order in the code, so each index is resolved by name
        // before reading; a missing column throws at this point rather than reading the wrong slot
        // later.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDateOfBirth: Int = getColumnIndexOrThrow(_stmt, "dateOfBirth")
        val _columnIndexOfNationality: Int = getColumnIndexOrThrow(_stmt, "nationality")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfResidentialAddress: Int = getColumnIndexOrThrow(_stmt, "residentialAddress")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "documentNumber")
        val _columnIndexOfIdFrontImage: Int = getColumnIndexOrThrow(_stmt, "idFrontImage")
        val _columnIndexOfIdBackImage: Int = getColumnIndexOrThrow(_stmt, "idBackImage")
        val _columnIndexOfProofOfResidenceImage: Int = getColumnIndexOrThrow(_stmt,
            "proofOfResidenceImage")
        val _columnIndexOfSelfieImage: Int = getColumnIndexOrThrow(_stmt, "selfieImage")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejectionReason")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submittedAt")
        val _columnIndexOfReviewedAt: Int = getColumnIndexOrThrow(_stmt, "reviewedAt")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfUserPhone: Int = getColumnIndexOrThrow(_stmt, "userPhone")
        val _result: KycVerification?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDateOfBirth: String
          _tmpDateOfBirth = _stmt.getText(_columnIndexOfDateOfBirth)
          val _tmpNationality: String
          _tmpNationality = _stmt.getText(_columnIndexOfNationality)
          val _tmpCountry: String
          _tmpCountry = _stmt.getText(_columnIndexOfCountry)
          val _tmpResidentialAddress: String
          _tmpResidentialAddress = _stmt.getText(_columnIndexOfResidentialAddress)
          val _tmpDocumentType: String
          _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          val _tmpDocumentNumber: String
          _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
          val _tmpIdFrontImage: String
          _tmpIdFrontImage = _stmt.getText(_columnIndexOfIdFrontImage)
          val _tmpIdBackImage: String
          _tmpIdBackImage = _stmt.getText(_columnIndexOfIdBackImage)
          val _tmpProofOfResidenceImage: String
          _tmpProofOfResidenceImage = _stmt.getText(_columnIndexOfProofOfResidenceImage)
          val _tmpSelfieImage: String
          _tmpSelfieImage = _stmt.getText(_columnIndexOfSelfieImage)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRejectionReason: String
          _tmpRejectionReason = _stmt.getText(_columnIndexOfRejectionReason)
          val _tmpSubmittedAt: Long
          _tmpSubmittedAt = _stmt.getLong(_columnIndexOfSubmittedAt)
          val _tmpReviewedAt: Long?
          if (_stmt.isNull(_columnIndexOfReviewedAt)) {
            _tmpReviewedAt = null
          } else {
            _tmpReviewedAt = _stmt.getLong(_columnIndexOfReviewedAt)
          }
          val _tmpReviewedBy: String?
          if (_stmt.isNull(_columnIndexOfReviewedBy)) {
            _tmpReviewedBy = null
          } else {
            _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          }
          val _tmpUserEmail: String?
          if (_stmt.isNull(_columnIndexOfUserEmail)) {
            _tmpUserEmail = null
          } else {
            _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          }
          val _tmpUserPhone: String?
          if (_stmt.isNull(_columnIndexOfUserPhone)) {
            _tmpUserPhone = null
          } else {
            _tmpUserPhone = _stmt.getText(_columnIndexOfUserPhone)
          }
          // Named arguments tie each value to its property, so the constructor's parameter order
          // does not matter here.
          _result = KycVerification(
            id = _tmpId,
            userId = _tmpUserId,
            fullName = _tmpFullName,
            dateOfBirth = _tmpDateOfBirth,
            nationality = _tmpNationality,
            country = _tmpCountry,
            residentialAddress = _tmpResidentialAddress,
            documentType = _tmpDocumentType,
            documentNumber = _tmpDocumentNumber,
            idFrontImage = _tmpIdFrontImage,
            idBackImage = _tmpIdBackImage,
            proofOfResidenceImage = _tmpProofOfResidenceImage,
            selfieImage = _tmpSelfieImage,
            status = _tmpStatus,
            rejectionReason = _tmpRejectionReason,
            submittedAt = _tmpSubmittedAt,
            reviewedAt = _tmpReviewedAt,
            reviewedBy = _tmpReviewedBy,
            userEmail = _tmpUserEmail,
            userPhone = _tmpUserPhone,
          )
        } else {
          // No submission for this user gives a null emission, not an error; collectors must
          // handle null.
          _result = null
        }
        // The labelled return leaves the createFlow lambda with the built object, which becomes
        // the Flow's next value; the finally block still runs first.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getLatestKycForUser, but runs once and returns one result
   * instead of a stream. The arguments mark it read-only and not in a transaction.
   */
  public override suspend fun getLatestKycForUserSync(userId: String): KycVerification? {
    val _sql: String =
        "SELECT * FROM kyc_verifications WHERE userId = ? ORDER BY submittedAt DESC LIMIT 1"
    // The lambda's last expression (_result inside the try) becomes the value returned by
    // performSuspending and therefore by this method.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDateOfBirth: Int = getColumnIndexOrThrow(_stmt, "dateOfBirth")
        val _columnIndexOfNationality: Int = getColumnIndexOrThrow(_stmt, "nationality")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfResidentialAddress: Int = getColumnIndexOrThrow(_stmt, "residentialAddress")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "documentNumber")
        val _columnIndexOfIdFrontImage: Int = getColumnIndexOrThrow(_stmt, "idFrontImage")
        val _columnIndexOfIdBackImage: Int = getColumnIndexOrThrow(_stmt, "idBackImage")
        val _columnIndexOfProofOfResidenceImage: Int = getColumnIndexOrThrow(_stmt,
            "proofOfResidenceImage")
        val _columnIndexOfSelfieImage: Int = getColumnIndexOrThrow(_stmt, "selfieImage")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejectionReason")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submittedAt")
        val _columnIndexOfReviewedAt: Int = getColumnIndexOrThrow(_stmt, "reviewedAt")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfUserPhone: Int = getColumnIndexOrThrow(_stmt, "userPhone")
        val _result: KycVerification?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDateOfBirth: String
          _tmpDateOfBirth = _stmt.getText(_columnIndexOfDateOfBirth)
          val _tmpNationality: String
          _tmpNationality = _stmt.getText(_columnIndexOfNationality)
          val _tmpCountry: String
          _tmpCountry = _stmt.getText(_columnIndexOfCountry)
          val _tmpResidentialAddress: String
          _tmpResidentialAddress = _stmt.getText(_columnIndexOfResidentialAddress)
          val _tmpDocumentType: String
          _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          val _tmpDocumentNumber: String
          _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
          val _tmpIdFrontImage: String
          _tmpIdFrontImage = _stmt.getText(_columnIndexOfIdFrontImage)
          val _tmpIdBackImage: String
          _tmpIdBackImage = _stmt.getText(_columnIndexOfIdBackImage)
          val _tmpProofOfResidenceImage: String
          _tmpProofOfResidenceImage = _stmt.getText(_columnIndexOfProofOfResidenceImage)
          val _tmpSelfieImage: String
          _tmpSelfieImage = _stmt.getText(_columnIndexOfSelfieImage)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRejectionReason: String
          _tmpRejectionReason = _stmt.getText(_columnIndexOfRejectionReason)
          val _tmpSubmittedAt: Long
          _tmpSubmittedAt = _stmt.getLong(_columnIndexOfSubmittedAt)
          val _tmpReviewedAt: Long?
          if (_stmt.isNull(_columnIndexOfReviewedAt)) {
            _tmpReviewedAt = null
          } else {
            _tmpReviewedAt = _stmt.getLong(_columnIndexOfReviewedAt)
          }
          val _tmpReviewedBy: String?
          if (_stmt.isNull(_columnIndexOfReviewedBy)) {
            _tmpReviewedBy = null
          } else {
            _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          }
          val _tmpUserEmail: String?
          if (_stmt.isNull(_columnIndexOfUserEmail)) {
            _tmpUserEmail = null
          } else {
            _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          }
          val _tmpUserPhone: String?
          if (_stmt.isNull(_columnIndexOfUserPhone)) {
            _tmpUserPhone = null
          } else {
            _tmpUserPhone = _stmt.getText(_columnIndexOfUserPhone)
          }
          _result = KycVerification(
            id = _tmpId,
            userId = _tmpUserId,
            fullName = _tmpFullName,
            dateOfBirth = _tmpDateOfBirth,
            nationality = _tmpNationality,
            country = _tmpCountry,
            residentialAddress = _tmpResidentialAddress,
            documentType = _tmpDocumentType,
            documentNumber = _tmpDocumentNumber,
            idFrontImage = _tmpIdFrontImage,
            idBackImage = _tmpIdBackImage,
            proofOfResidenceImage = _tmpProofOfResidenceImage,
            selfieImage = _tmpSelfieImage,
            status = _tmpStatus,
            rejectionReason = _tmpRejectionReason,
            submittedAt = _tmpSubmittedAt,
            reviewedAt = _tmpReviewedAt,
            reviewedBy = _tmpReviewedBy,
            userEmail = _tmpUserEmail,
            userPhone = _tmpUserPhone,
          )
        } else {
          _result = null
        }
        // Evaluated as the try block's value, which is returned after finally closes the
        // statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams every submission from all users, newest first by submittedAt, and re-queries on any
   * change to kyc_verifications.
   */
  public override fun getAllKycSubmissions(): Flow<List<KycVerification>> {
    val _sql: String = "SELECT * FROM kyc_verifications ORDER BY submittedAt DESC"
    // No parameters are bound because this query has no placeholders.
    return createFlow(__db, false, arrayOf("kyc_verifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDateOfBirth: Int = getColumnIndexOrThrow(_stmt, "dateOfBirth")
        val _columnIndexOfNationality: Int = getColumnIndexOrThrow(_stmt, "nationality")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfResidentialAddress: Int = getColumnIndexOrThrow(_stmt, "residentialAddress")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "documentNumber")
        val _columnIndexOfIdFrontImage: Int = getColumnIndexOrThrow(_stmt, "idFrontImage")
        val _columnIndexOfIdBackImage: Int = getColumnIndexOrThrow(_stmt, "idBackImage")
        val _columnIndexOfProofOfResidenceImage: Int = getColumnIndexOrThrow(_stmt,
            "proofOfResidenceImage")
        val _columnIndexOfSelfieImage: Int = getColumnIndexOrThrow(_stmt, "selfieImage")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejectionReason")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submittedAt")
        val _columnIndexOfReviewedAt: Int = getColumnIndexOrThrow(_stmt, "reviewedAt")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfUserPhone: Int = getColumnIndexOrThrow(_stmt, "userPhone")
        // Starts empty, so a table with no rows emits an empty list instead of null.
        val _result: MutableList<KycVerification> = mutableListOf()
        // Each step moves to the next row in the ORDER BY order, so the list keeps newest-first
        // order; the loop ends when step returns false.
        while (_stmt.step()) {
          val _item: KycVerification
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDateOfBirth: String
          _tmpDateOfBirth = _stmt.getText(_columnIndexOfDateOfBirth)
          val _tmpNationality: String
          _tmpNationality = _stmt.getText(_columnIndexOfNationality)
          val _tmpCountry: String
          _tmpCountry = _stmt.getText(_columnIndexOfCountry)
          val _tmpResidentialAddress: String
          _tmpResidentialAddress = _stmt.getText(_columnIndexOfResidentialAddress)
          val _tmpDocumentType: String
          _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          val _tmpDocumentNumber: String
          _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
          val _tmpIdFrontImage: String
          _tmpIdFrontImage = _stmt.getText(_columnIndexOfIdFrontImage)
          val _tmpIdBackImage: String
          _tmpIdBackImage = _stmt.getText(_columnIndexOfIdBackImage)
          val _tmpProofOfResidenceImage: String
          _tmpProofOfResidenceImage = _stmt.getText(_columnIndexOfProofOfResidenceImage)
          val _tmpSelfieImage: String
          _tmpSelfieImage = _stmt.getText(_columnIndexOfSelfieImage)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRejectionReason: String
          _tmpRejectionReason = _stmt.getText(_columnIndexOfRejectionReason)
          val _tmpSubmittedAt: Long
          _tmpSubmittedAt = _stmt.getLong(_columnIndexOfSubmittedAt)
          val _tmpReviewedAt: Long?
          if (_stmt.isNull(_columnIndexOfReviewedAt)) {
            _tmpReviewedAt = null
          } else {
            _tmpReviewedAt = _stmt.getLong(_columnIndexOfReviewedAt)
          }
          val _tmpReviewedBy: String?
          if (_stmt.isNull(_columnIndexOfReviewedBy)) {
            _tmpReviewedBy = null
          } else {
            _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          }
          val _tmpUserEmail: String?
          if (_stmt.isNull(_columnIndexOfUserEmail)) {
            _tmpUserEmail = null
          } else {
            _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          }
          val _tmpUserPhone: String?
          if (_stmt.isNull(_columnIndexOfUserPhone)) {
            _tmpUserPhone = null
          } else {
            _tmpUserPhone = _stmt.getText(_columnIndexOfUserPhone)
          }
          // Positional arguments here rely on KycVerification's constructor taking its twenty
          // parameters in exactly this order; reordering the data class's properties would swap
          // values silently wherever two neighbours share a type.
          _item = KycVerification(_tmpId,_tmpUserId,_tmpFullName,_tmpDateOfBirth,_tmpNationality,_tmpCountry,_tmpResidentialAddress,_tmpDocumentType,_tmpDocumentNumber,_tmpIdFrontImage,_tmpIdBackImage,_tmpProofOfResidenceImage,_tmpSelfieImage,_tmpStatus,_tmpRejectionReason,_tmpSubmittedAt,_tmpReviewedAt,_tmpReviewedBy,_tmpUserEmail,_tmpUserPhone)
          // Rows are appended in step order, so list index 0 is the newest submission.
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by its id in a single read-only, non-transactional call; only the first row
   * found is read, so it returns null when nothing matches.
   */
  public override suspend fun getKycById(kycId: String): KycVerification? {
    val _sql: String = "SELECT * FROM kyc_verifications WHERE id = ?"
    // The read-only flag (true) lets Room use a reader connection; no transaction is opened.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // kycId fills the single placeholder in WHERE id = ?.
        _stmt.bindText(_argIndex, kycId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfDateOfBirth: Int = getColumnIndexOrThrow(_stmt, "dateOfBirth")
        val _columnIndexOfNationality: Int = getColumnIndexOrThrow(_stmt, "nationality")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfResidentialAddress: Int = getColumnIndexOrThrow(_stmt, "residentialAddress")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfDocumentNumber: Int = getColumnIndexOrThrow(_stmt, "documentNumber")
        val _columnIndexOfIdFrontImage: Int = getColumnIndexOrThrow(_stmt, "idFrontImage")
        val _columnIndexOfIdBackImage: Int = getColumnIndexOrThrow(_stmt, "idBackImage")
        val _columnIndexOfProofOfResidenceImage: Int = getColumnIndexOrThrow(_stmt,
            "proofOfResidenceImage")
        val _columnIndexOfSelfieImage: Int = getColumnIndexOrThrow(_stmt, "selfieImage")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejectionReason")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submittedAt")
        val _columnIndexOfReviewedAt: Int = getColumnIndexOrThrow(_stmt, "reviewedAt")
        val _columnIndexOfReviewedBy: Int = getColumnIndexOrThrow(_stmt, "reviewedBy")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfUserPhone: Int = getColumnIndexOrThrow(_stmt, "userPhone")
        val _result: KycVerification?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpDateOfBirth: String
          _tmpDateOfBirth = _stmt.getText(_columnIndexOfDateOfBirth)
          val _tmpNationality: String
          _tmpNationality = _stmt.getText(_columnIndexOfNationality)
          val _tmpCountry: String
          _tmpCountry = _stmt.getText(_columnIndexOfCountry)
          val _tmpResidentialAddress: String
          _tmpResidentialAddress = _stmt.getText(_columnIndexOfResidentialAddress)
          val _tmpDocumentType: String
          _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          val _tmpDocumentNumber: String
          _tmpDocumentNumber = _stmt.getText(_columnIndexOfDocumentNumber)
          val _tmpIdFrontImage: String
          _tmpIdFrontImage = _stmt.getText(_columnIndexOfIdFrontImage)
          val _tmpIdBackImage: String
          _tmpIdBackImage = _stmt.getText(_columnIndexOfIdBackImage)
          val _tmpProofOfResidenceImage: String
          _tmpProofOfResidenceImage = _stmt.getText(_columnIndexOfProofOfResidenceImage)
          val _tmpSelfieImage: String
          _tmpSelfieImage = _stmt.getText(_columnIndexOfSelfieImage)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRejectionReason: String
          _tmpRejectionReason = _stmt.getText(_columnIndexOfRejectionReason)
          val _tmpSubmittedAt: Long
          _tmpSubmittedAt = _stmt.getLong(_columnIndexOfSubmittedAt)
          val _tmpReviewedAt: Long?
          if (_stmt.isNull(_columnIndexOfReviewedAt)) {
            _tmpReviewedAt = null
          } else {
            _tmpReviewedAt = _stmt.getLong(_columnIndexOfReviewedAt)
          }
          val _tmpReviewedBy: String?
          if (_stmt.isNull(_columnIndexOfReviewedBy)) {
            _tmpReviewedBy = null
          } else {
            _tmpReviewedBy = _stmt.getText(_columnIndexOfReviewedBy)
          }
          val _tmpUserEmail: String?
          if (_stmt.isNull(_columnIndexOfUserEmail)) {
            _tmpUserEmail = null
          } else {
            _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          }
          val _tmpUserPhone: String?
          if (_stmt.isNull(_columnIndexOfUserPhone)) {
            _tmpUserPhone = null
          } else {
            _tmpUserPhone = _stmt.getText(_columnIndexOfUserPhone)
          }
          _result = KycVerification(
            id = _tmpId,
            userId = _tmpUserId,
            fullName = _tmpFullName,
            dateOfBirth = _tmpDateOfBirth,
            nationality = _tmpNationality,
            country = _tmpCountry,
            residentialAddress = _tmpResidentialAddress,
            documentType = _tmpDocumentType,
            documentNumber = _tmpDocumentNumber,
            idFrontImage = _tmpIdFrontImage,
            idBackImage = _tmpIdBackImage,
            proofOfResidenceImage = _tmpProofOfResidenceImage,
            selfieImage = _tmpSelfieImage,
            status = _tmpStatus,
            rejectionReason = _tmpRejectionReason,
            submittedAt = _tmpSubmittedAt,
            reviewedAt = _tmpReviewedAt,
            reviewedBy = _tmpReviewedBy,
            userEmail = _tmpUserEmail,
            userPhone = _tmpUserPhone,
          )
        } else {
          // A missing id gives null, not an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks one row approved and records who reviewed it and when, as one write inside a
   * transaction.
   */
  public override suspend fun approveKyc(
    kycId: String,
    reviewedAt: Long,
    reviewedBy: String,
  ): Unit {
    // The status value and the empty rejectionReason are fixed in the SQL, so approval always
    // clears any earlier reason to an empty string, not to NULL. Only reviewedAt, reviewedBy and
    // the id are supplied at runtime.
    val _sql: String =
        "UPDATE kyc_verifications SET status = 'APPROVED', rejectionReason = '', reviewedAt = ?, reviewedBy = ? WHERE id = ?"
    // false means a write connection and true means a transaction; the write invalidates
    // kyc_verifications, so both Flow queries re-run after it.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind indices follow the order of the placeholders in the SQL: reviewedAt at 1,
        // reviewedBy at 2, the id in the WHERE clause at 3.
        _stmt.bindLong(_argIndex, reviewedAt)
        _argIndex = 2
        _stmt.bindText(_argIndex, reviewedBy)
        _argIndex = 3
        _stmt.bindText(_argIndex, kycId)
        // One step runs the UPDATE. If no row has this id, nothing changes and no error is raised;
        // the Boolean from step is discarded because the method returns Unit.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks one row rejected with a caller-supplied reason and reviewer details, in one write inside
   * a transaction.
   */
  public override suspend fun rejectKyc(
    kycId: String,
    reason: String,
    reviewedAt: Long,
    reviewedBy: String,
  ): Unit {
    // Unlike approveKyc, the reason comes from the caller, so rejectionReason becomes whatever
    // text is passed, including an empty string. status is fixed to REJECTED in the SQL.
    val _sql: String =
        "UPDATE kyc_verifications SET status = 'REJECTED', rejectionReason = ?, reviewedAt = ?, reviewedBy = ? WHERE id = ?"
    // Write and transaction flags match approveKyc; the change re-runs any Flow watching
    // kyc_verifications.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Four placeholders in SQL order: reason at 1, reviewedAt at 2, reviewedBy at 3, the id at
        // 4. Swapping two of these would store values in the wrong columns or match the wrong row.
        _stmt.bindText(_argIndex, reason)
        _argIndex = 2
        _stmt.bindLong(_argIndex, reviewedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, reviewedBy)
        _argIndex = 4
        _stmt.bindText(_argIndex, kycId)
        // Executes the UPDATE; an unknown id updates zero rows without failing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room calls this to learn which type converters this DAO needs.
   */
  public companion object {
    /**
     * Empty because every column is bound and read directly as text or a long, so no converter
     * classes are involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
