/*
 * Declares Room queries on kyc_verifications for submitting, reading and reviewing identity
 * checks. Reads come either as Flows that emit again when the table changes or as one-shot suspend
 * calls. Each review is a single-row UPDATE that sets the status, the reason and the reviewer
 * together.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.KycVerification
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for managing User KYC identity verification queues, statuses, and approvals.
 */
@Dao
interface KycDao {
    /**
     * REPLACE overwrites a stored row that collides on a primary or unique key, so a resubmission
     * with the same key discards that row's earlier review fields.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertKyc(kyc: KycVerification)

    /**
     * Only the newest submission by submittedAt is returned, and the Flow emits null while the
     * user has none.
     */
    @Query("SELECT * FROM kyc_verifications WHERE userId = :userId ORDER BY submittedAt DESC LIMIT 1")
    fun getLatestKycForUser(userId: String): Flow<KycVerification?>

    @Query("SELECT * FROM kyc_verifications ORDER BY submittedAt DESC")
    fun getAllKycSubmissions(): Flow<List<KycVerification>>

    @Query("SELECT * FROM kyc_verifications WHERE id = :kycId LIMIT 1")
    suspend fun getKycById(kycId: String): KycVerification?

    @Query(
        """
        UPDATE kyc_verifications 
        SET status = 'APPROVED', rejectionReason = NULL, reviewedAt = :reviewedAt, reviewedBy = :reviewedBy 
        WHERE id = :kycId
    """,
    )
    /**
     * Approval sets rejectionReason back to NULL. Unless the caller passes values, reviewedAt
     * defaults to the current time in milliseconds and reviewedBy to a fixed string.
     */
    suspend fun approveKyc(kycId: String, reviewedAt: Long = System.currentTimeMillis(), reviewedBy: String = "admin_user")

    @Query(
        """
        UPDATE kyc_verifications 
        SET status = 'REJECTED', rejectionReason = :reason, reviewedAt = :reviewedAt, reviewedBy = :reviewedBy 
        WHERE id = :kycId
    """,
    )
    suspend fun rejectKyc(kycId: String, reason: String, reviewedAt: Long = System.currentTimeMillis(), reviewedBy: String = "admin_user")

    /**
     * Fetches the latest KYC verification for the user as a one-shot suspend call.
     */
    @Query("SELECT * FROM kyc_verifications WHERE userId = :userId ORDER BY submittedAt DESC LIMIT 1")
    suspend fun getLatestKycForUserSync(userId: String): KycVerification?
}
