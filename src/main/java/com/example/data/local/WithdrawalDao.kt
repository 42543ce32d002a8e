/*
 * Room DAO that stores withdrawal requests, lists them newest first for one user or for all users,
 * and changes a request's status by id.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.WithdrawalRequest
import kotlinx.coroutines.flow.Flow

@Dao
interface WithdrawalDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWithdrawal(withdrawal: WithdrawalRequest)

    /**
     * The Flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM withdrawal_requests WHERE userId = :userId ORDER BY timestamp DESC")
    fun getWithdrawalsForUser(userId: String): Flow<List<WithdrawalRequest>>

    @Query("SELECT * FROM withdrawal_requests ORDER BY timestamp DESC")
    fun getAllWithdrawals(): Flow<List<WithdrawalRequest>>

    /**
     * An unknown id matches no row and changes nothing.
     */
    @Query("UPDATE withdrawal_requests SET status = :status WHERE id = :withdrawalId")
    suspend fun updateWithdrawalStatus(withdrawalId: String, status: String)
}
