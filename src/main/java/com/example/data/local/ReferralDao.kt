/*
 * Declares Room access to referral records: an insert that replaces a row on key conflict, and a
 * Flow of one inviter's records, newest first by timestamp.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.ReferralRecord
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for referral bonus records.
 */
@Dao
interface ReferralDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReferral(referral: ReferralRecord)

    @Query("SELECT * FROM referrals WHERE inviterUserId = :userId ORDER BY timestamp DESC")
    fun getReferralsForUser(userId: String): Flow<List<ReferralRecord>>
}
