package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.AiSignal
import com.example.data.model.DepositRequest
import com.example.data.model.ReferralRecord
import com.example.data.model.User
import com.example.data.model.WithdrawalRequest
import com.example.data.remote.ConfirmDepositBody
import com.example.data.remote.CreateDepositBody
import com.example.data.remote.ReferralStatsResponse
import com.example.data.remote.TravoApiClient
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

class TravoRepository private constructor(context: Context) {
    private val db: TravoDatabase = TravoDatabase.getDatabase(context)
    private val apiService: TravoApiService = TravoApiClient.apiService

    // Id of the signed-in user; default for the user-scoped queries below
    private val activeUserId = MutableStateFlow("")

    companion object {
        // Double-checked singleton bound to the application context
        fun getInstance(context: Context): TravoRepository {
            return instance ?: synchronized(this) {
                // The second check under the lock stops two threads that both saw null from each
                // building an instance.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    // --- AI Live Signals ---
    suspend fun fetchAiSignals(): Result<List<AiSignal>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getAiSignals()
            // An empty list in a successful response counts as success. Only an error status or a
            // missing body fails.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to fetch AI signals"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // --- Deposits ---
    fun getDepositsFlow(userId: String = activeUserId.value): Flow<List<DepositRequest>> {
        // The default is read at call time. With no signed-in user this returns an empty list
        // without touching the database.
        if (userId.isBlank()) return flowOf(emptyList())
        return db.depositDao().getDepositsForUser(userId)
    }

    suspend fun refreshDeposits(userId: String = activeUserId.value) {
        withContext(Dispatchers.IO) {
            try {
                val response = apiService.getDeposits(userId)
                if (response.isSuccessful && response.body() != null) {
                    db.depositDao().insertDepositList(response.body()!!)
                }
            } catch (e: Exception) {
                // Failures leave the cached deposits unchanged
            }
        }
    }

    suspend fun createDeposit(userId: String, amount: Double, currency: String): Result<DepositRequest> = withContext(Dispatchers.IO) {
        try {
            val body = CreateDepositBody(userId = userId, amount = amount, currency = currency)
            val response = apiService.createDeposit(body)
            if (response.isSuccessful && response.body() != null) {
                val deposit = response.body()!!
                // Stores the returned deposit before refreshing. refreshDeposits swallows its own
                // errors, so the new row reaches the cache even if that refresh fails, and the
                // result stays success.
                db.depositDao().insertDeposit(deposit)
                refreshDeposits(userId)
                refreshUserProfile(userId)
                Result.success(deposit)
            } else {
                Result.failure(Exception("Failed to create deposit request"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Confirms through the "pending" marker rather than a deposit id, so the user whose profile
     * and deposits get refreshed comes from the response, not from activeUserId.
     */
    suspend fun confirmPendingDeposit(): Result<DepositRequest> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.confirmDeposit(ConfirmDepositBody("pending"))
            if (response.isSuccessful && response.body() != null) {
                val confirmed = response.body()!!
                db.depositDao().insertDeposit(confirmed)
                refreshUserProfile(confirmed.userId)
                refreshDeposits(confirmed.userId)
                Result.success(confirmed)
            } else {
                Result.failure(Exception("No pending deposit to confirm"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // --- Referrals ---
    fun getReferralRecordsFlow(userId: String = activeUserId.value): Flow<List<ReferralRecord>> {
        if (userId.isBlank()) return flowOf(emptyList())
        return db.referralDao().getReferralsForUser(userId)
    }

    suspend fun fetchReferralStats(userId: String = activeUserId.value): Result<ReferralStatsResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getReferralStats(userId)
            if (response.isSuccessful && response.body() != null) {
                val stats = response.body()!!
                // Any exception thrown by this call is caught below, turning stats that were
                // already fetched into a failure.
                refreshUserProfile(userId)
                Result.success(stats)
            } else {
                Result.failure(Exception("Failed to fetch referral statistics"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // --- All users, withdrawals and deposits ---
    fun getAllUsersFlow(): Flow<List<User>> = db.userDao().getAllUsers()
    /**
     * Unlike the user-scoped flows above, these read every row regardless of activeUserId.
     */
    fun getAllWithdrawalsFlow(): Flow<List<WithdrawalRequest>> = db.withdrawalDao().getAllWithdrawals()
    fun getAllDepositsFlow(): Flow<List<DepositRequest>> = db.depositDao().getAllDeposits()
}
