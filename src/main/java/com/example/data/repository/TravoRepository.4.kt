package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.ForgotPasswordRequest
import com.example.data.model.ForgotPasswordResponse
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.remote.RegisterRequest
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

class TravoRepository private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository =
            instance ?: synchronized(this) {
                // Double-checked locking: the second null check stops two threads that both passed
                // the first check from each building an instance. Only the application context is
                // kept, so the singleton never holds on to an Activity.
                instance ?: TravoRepository(context.applicationContext).also { newInstance ->
                    instance = newInstance
                }
            }
    }

    private val db: TravoDatabase = TravoDatabase.getInstance(context)
    private val apiService: TravoApiService = ApiClient.apiService
    private val prefs = context.getSharedPreferences("travo_prefs", Context.MODE_PRIVATE)

    /**
     * An empty string means no signed-in user. Callers check isBlank before using it.
     */
    val activeUserId = MutableStateFlow(prefs.getString("active_user_id", "") ?: "")

    val liveActiveWindowFlow: StateFlow<ActiveTradeWindow> = LiveMarketEngine.activeWindowFlow

    suspend fun register(
        fullName: String,
        email: String,
        phone: String,
        pass: String,
        referralCode: String
    ): Result<User> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.register(
                RegisterRequest(fullName, email, phone, pass, referralCode)
            )
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                val user = body.user
                db.userDao().insertUser(user)
                // The id is saved before the refresh calls below, so it is already stored when
                // they run.
                prefs.edit().putString("active_user_id", user.id).apply()
                activeUserId.value = user.id

                refreshUserProfile(user.id)
                refreshTrades(user.id)
                refreshDeposits(user.id)
                refreshWithdrawals(user.id)
                fetchReferralStats(user.id)
                refreshPriceAlerts(user.id)

                Result.success(user)
            } else {
                Result.failure(Exception("Registration failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun forgotPassword(email: String): Result<ForgotPasswordResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.forgotPassword(ForgotPasswordRequest(email))
            if (response.isSuccessful && response.body() != null) {
                // The click sound only plays after a successful reset request.
                getSoundEngine().playButtonClickSound()
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Password reset failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The default is read once per call, so the returned flow stays tied to that user even if the
     * active user changes later.
     */
    fun getTradeHistoryFlow(userId: String = activeUserId.value): Flow<List<TradeItem>> {
        if (userId.isBlank()) return flowOf(emptyList())
        return db.tradeDao().getTradesForUser(userId)
    }

    suspend fun refreshTrades(userId: String = activeUserId.value) = withContext(Dispatchers.IO) {
        if (userId.isBlank()) return@withContext

        try {
            val response = apiService.getTrades(userId)
            if (response.isSuccessful && response.body() != null) {
                val trades = response.body()!!.trades
                val assetPrices = LiveMarketEngine.marketPricesFlow.value
                
                val activeTrades = trades.filter { it.status == "active" }
                
                // Store the fetched trades locally
                db.tradeDao().insertAllTrades(trades)
                
                // Settle still-active trades against the latest known market price
                for (activeTrade in activeTrades) {
                    // With no live price for the symbol, the trade is settled at its entry price,
                    // which means zero price movement.
                    val currentPrice = assetPrices[activeTrade.symbol] ?: activeTrade.entryPrice
                    settleTradeLocally(activeTrade, currentPrice)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("TravoRepository", "Error refreshing trade history from network", e)
        }
    }

}
