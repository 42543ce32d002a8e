package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.DepositRequest
import com.example.data.model.SupportTicket
import com.example.data.remote.AdminTriggerTradesRequest
import com.example.data.remote.AdminTriggerTradesResponse
import com.example.data.remote.CreateTicketRequest
import com.example.data.remote.NowPaymentsAutoVerifyBody
import com.example.data.remote.RetrofitClient
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

class TravoRepository private constructor(private val context: Context) {
    private val db: TravoDatabase = TravoDatabase.getInstance(context)
    private val apiService: TravoApiService = RetrofitClient.apiService
    val soundEngine = SoundEngine(context)

    /**
     * An empty string means no active user, so callers check isBlank before using it.
     */
    val activeUserId = MutableStateFlow<String>("")

    companion object {
        @Volatile private var instance: TravoRepository? = null
        fun getInstance(context: Context): TravoRepository {
            return instance ?: synchronized(this) {
                // Double-checked locking: the volatile field lets later callers skip the lock, and
                // the application context keeps the singleton from holding an Activity.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    // 1. Admin Controls
    suspend fun adminTriggerDailyTrades(): Result<AdminTriggerTradesResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.triggerDailyTrades(AdminTriggerTradesRequest(3.0))
            if (response.isSuccessful && response.body() != null) {
                soundEngine.playProfitSuccessChime()
                // With no active user there is nothing to refresh, but the trigger still counts as
                // a success.
                if (activeUserId.value.isNotBlank()) {
                    refreshUserProfile(activeUserId.value)
                    refreshTrades(activeUserId.value)
                }
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Trigger trades failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // 2. Post-Deposit Validation flow
    suspend fun autoVerifyDeposit(depositId: String): Result<DepositRequest> = withContext(Dispatchers.IO) {
        try {
            val verifyResponse = apiService.autoVerifyPayment(NowPaymentsAutoVerifyBody(depositId))
            if (verifyResponse.isSuccessful && verifyResponse.body() != null) {
                val verifiedDeposit = verifyResponse.body()!!
                // The verified deposit is written locally before refreshing, so deposit flows emit
                // it even if a later refresh throws.
                db.depositDao().insertDeposit(verifiedDeposit)
                refreshUserProfile(verifiedDeposit.userId)
                refreshDeposits(verifiedDeposit.userId)
                soundEngine.playDepositSuccessChime()
                Result.success(verifiedDeposit)
            } else {
                // Any unsuccessful response or empty body is reported as pending verification, not
                // as a hard error.
                Result.failure(Exception("Payment verification pending on blockchain"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // 3. Support Interface
    fun getUserSupportTicketsFlow(userId: String = activeUserId.value): Flow<List<SupportTicket>> {
        // A blank id returns an empty list without querying the database.
        if (userId.isBlank()) return flowOf(emptyList())
        return db.supportDao().getTicketsForUser(userId)
    }

    fun getAllSupportTicketsFlow(): Flow<List<SupportTicket>> = db.supportDao().getAllTickets()

    suspend fun createSupportTicket(userId: String, userName: String, subject: String, message: String): Result<SupportTicket> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.createSupportTicket(CreateTicketRequest(userId, userName, subject, message))
            if (response.isSuccessful && response.body() != null) {
                // The server's copy is cached so the ticket flows emit it.
                db.supportDao().insertTicket(response.body()!!)
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to create ticket"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
