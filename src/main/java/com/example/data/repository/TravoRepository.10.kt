package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.KycVerification
import com.example.data.model.PriceAlert
import com.example.data.model.SupportTicket
import com.example.data.model.WithdrawalRequest
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.withContext

class TravoRepository {

    private val db: TravoDatabase
    private val apiService: TravoApiService
    private val activeUserId: MutableStateFlow<String>

    companion object {
        // Volatile makes an instance set by one thread visible to the unlocked read in other
        // threads.
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository {
            // Double-checked locking: the unsynchronized read skips the lock once the instance
            // exists, and the second check inside the lock stops two threads that both saw null
            // from building two repositories.
            return instance ?: synchronized(this) {
                // Only the application context is passed on, so the singleton never holds an
                // Activity.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    // Support Tickets
    suspend fun replySupportTicket(ticketId: String, reply: String): Result<SupportTicket> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.replySupportTicket(com.example.data.remote.ReplySupportTicketBody(ticketId, reply))
                if (response.isSuccessful && response.body() != null) {
                    val ticket = response.body()!!
                    // The returned ticket is cached before success is reported, so flows reading
                    // the support table pick up the reply.
                    db.supportDao().insertTicket(ticket)
                    soundEngine.playButtonClickSound()
                    Result.success(ticket)
                } else {
                    Result.failure(Exception("Failed to submit reply"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    // Withdrawals
    fun getWithdrawalsFlow(userId: String = activeUserId.value): Flow<List<WithdrawalRequest>> {
        // The default reads activeUserId once per call, so the returned flow stays bound to that
        // user; a blank id gives one empty list without a query.
        if (userId.isBlank()) return kotlinx.coroutines.flow.flowOf(emptyList())
        return db.withdrawalDao().getWithdrawalsForUser(userId)
    }

    suspend fun refreshWithdrawals(userId: String = activeUserId.value): Unit = withContext(Dispatchers.IO) {
        refreshWithdrawalsWork(userId, this@TravoRepository)
    }

    suspend fun createWithdrawal(userId: String, amount: Double, currency: String, walletAddress: String): Result<WithdrawalRequest> = withContext(Dispatchers.IO) {
        createWithdrawalWork(userId, this@TravoRepository, amount, currency, walletAddress)
    }

    // Price Alerts
    fun getPriceAlertsFlow(userId: String = activeUserId.value): Flow<List<PriceAlert>> {
        if (userId.isBlank()) return kotlinx.coroutines.flow.flowOf(emptyList())
        return db.priceAlertDao().getAlertsForUser(userId)
    }

    suspend fun refreshPriceAlerts(userId: String = activeUserId.value): Unit = withContext(Dispatchers.IO) {
        refreshPriceAlertsWork(userId, this@TravoRepository)
    }

    suspend fun addPriceAlert(userId: String, pair: String, targetPrice: Double): Result<PriceAlert> = withContext(Dispatchers.IO) {
        addPriceAlertWork(userId, this@TravoRepository, pair, targetPrice)
    }

    suspend fun deletePriceAlert(alertId: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                // The local delete runs first, so the outer catch only reports local failures.
                db.priceAlertDao().deleteAlert(alertId)
                try {
                    apiService.deletePriceAlert(alertId)
                } catch (e: Exception) {
                    // API failures are ignored; the local deletion is kept
                }
                soundEngine.playButtonClickSound()
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    // KYC Verification
    fun getKycFlowForActiveUser(): Flow<KycVerification?> = activeUserId.flatMapLatest { userId ->
        if (userId.isBlank()) {
            // flatMapLatest drops the previous user's query whenever activeUserId changes; a blank
            // id emits null.
            kotlinx.coroutines.flow.flowOf<KycVerification?>(null)
        } else {
            db.kycDao().getKycForUser(userId)
        }
    }

    fun getAllKycSubmissionsFlow(): Flow<List<KycVerification>> = db.kycDao().getAllKycSubmissions()

    suspend fun refreshKycStatus(userId: String = activeUserId.value): Unit = withContext(Dispatchers.IO) {
        refreshKycStatusWork(userId, this@TravoRepository)
    }

}
