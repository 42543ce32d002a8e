/*
 * Declares Room access to deposit requests: a replacing insert, observable lists by user, by
 * pending status or of all deposits, a status update keyed by id, and a one-shot lookup by id.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.DepositRequest
import kotlinx.coroutines.flow.Flow

@Dao
interface DepositDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeposit(deposit: DepositRequest)

    /**
     * Newest deposits come first.
     */
    @Query("SELECT * FROM deposit_requests WHERE userId = :userId ORDER BY timestamp DESC")
    fun getDepositsForUser(userId: String): Flow<List<DepositRequest>>

    /**
     * Matches only the exact text 'PENDING' and lists the oldest first.
     */
    @Query("SELECT * FROM deposit_requests WHERE status = 'PENDING' ORDER BY timestamp ASC")
    fun getPendingDeposits(): Flow<List<DepositRequest>>

    @Query("SELECT * FROM deposit_requests ORDER BY timestamp DESC")
    fun getAllDeposits(): Flow<List<DepositRequest>>

    /**
     * The default timestamp is taken at each call and is written whatever status is passed; an id
     * with no matching row changes nothing.
     */
    @Query("UPDATE deposit_requests SET status = :status, confirmationTimestamp = :confirmedAt WHERE id = :depositId")
    suspend fun updateDepositStatus(depositId: String, status: String, confirmedAt: Long = System.currentTimeMillis())

    /**
     * Returns null when no deposit has this id.
     */
    @Query("SELECT * FROM deposit_requests WHERE id = :depositId LIMIT 1")
    suspend fun getDepositById(depositId: String): DepositRequest?
}
