package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.CryptoNewsItem
import com.example.data.model.DepositRequest
import com.example.data.model.MarketSentiment
import com.example.data.model.PriceAlert
import com.example.data.model.ReferralRecord
import com.example.data.model.SupportTicket
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.model.WithdrawalRequest
import com.example.data.remote.TravoApiService
import com.example.data.server.NodeBackendEngine
import com.example.utils.SoundEngine
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

class TravoRepository private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TravoRepository(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    val soundEngine = SoundEngine(context)
    val backendEngine = NodeBackendEngine(context)
    private val db = TravoDatabase.getInstance(context)
    private val prefs = context.getSharedPreferences("travo_session", Context.MODE_PRIVATE)
    private val apiService: TravoApiService

    // Active Session User ID flow; set up before the auto-login coroutine reads it
    val activeUserId = MutableStateFlow(prefs.getString("active_user_id", "") ?: "")


    init {
        // Start the local embedded node backend immediately
        backendEngine.startServer()

        // Retrofit client routed through the backend engine interceptor
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(backendEngine)
            .addInterceptor(logging)
            .build()

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        apiService = Retrofit.Builder()
            .baseUrl(backendEngine.getBaseUrl())
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(TravoApiService::class.java)

        // Auto-login if no user active
        CoroutineScope(Dispatchers.IO).launch {
            val current = activeUserId.value
            if (current.isBlank()) {
                // Prefer the first non-admin user, otherwise any stored user
                val allUsers = db.userDao().getAllUsers().firstOrNull()
                val test = allUsers?.find { !it.isAdmin } ?: allUsers?.firstOrNull()
                if (test != null) {
                    prefs.edit().putString("active_user_id", test.id).apply()
                    activeUserId.value = test.id
                    refreshUserProfile(test.id)
                }
            }
        }
    }

    // --- Query Dynamic Active User Flows ---
    @OptIn(ExperimentalCoroutinesApi::class)
    val activeUserFlow: Flow<User?> = activeUserId.flatMapLatest { userId ->
        db.userDao().getUserByIdFlow(userId)
    }

    // Live active trade window from the backend engine
    private val liveActiveWindowFlow: StateFlow<ActiveTradeWindow> = backendEngine.liveActiveWindow

    // Market Sentiment (Fear/Greed, Long/Short Ratio), seeded with default values
    private val marketSentimentFlow = MutableStateFlow(
        MarketSentiment(
            fearGreedScore = 76,
            fearGreedLabel = "Extreme Greed",
            longShortRatio = 56.4,
            liquidationsLast24h = "$118.2B"
        )
    )

    // Crypto News feed, seeded with default items
    private val cryptoNewsFlow = MutableStateFlow(
        listOf(
            CryptoNewsItem("news_1", "Bitcoin Surges Past $65,000 as Institutional Inflows Accelerate", "Bloomberg Crypto", "18m ago", "BULLISH"),
            CryptoNewsItem("news_2", "Travo AI Scalping Algorithm Delivers Consistent Daily Target Returns", "CryptoSlate", "1h ago", "BULLISH"),
            CryptoNewsItem("news_3", "Global Central Banks Pivot Towards Rate Cuts Boosting Digital Assets", "CoinDesk", "3h ago", "NEUTRAL"),
            CryptoNewsItem("news_4", "Ethereum Layer-2 Network TVL Reaches All-Time High Amid Gas Reductions", "CoinTelegraph", "5h ago", "BULLISH")
        )
    )

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getTradeHistoryFlowForActiveUser(): Flow<List<TradeItem>> = activeUserId.flatMapLatest { userId ->
        db.tradeDao().getTradesForUser(userId)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getDepositsFlowForActiveUser(): Flow<List<DepositRequest>> = activeUserId.flatMapLatest { userId ->
        db.depositDao().getDepositsForUser(userId)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getWithdrawalsFlowForActiveUser(): Flow<List<WithdrawalRequest>> = activeUserId.flatMapLatest { userId ->
        db.withdrawalDao().getWithdrawalsForUser(userId)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getReferralsFlowForActiveUser(): Flow<List<ReferralRecord>> = activeUserId.flatMapLatest { userId ->
        db.referralDao().getReferralsForUser(userId)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getSupportTicketsFlowForActiveUser(): Flow<List<SupportTicket>> = activeUserId.flatMapLatest { userId ->
        db.supportTicketDao().getTicketsForUser(userId)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getPriceAlertsFlowForActiveUser(): Flow<List<PriceAlert>> = activeUserId.flatMapLatest { userId ->
        db.priceAlertDao().getAlertsForUser(userId)
    }

    fun logout() {
        prefs.edit().remove("active_user_id").apply()
        activeUserId.value = ""
    }

    fun getUserProfileFlow(userId: String = activeUserId.value): Flow<User?> {
        return if (userId.isBlank()) flowOf(null) else db.userDao().getUserByIdFlow(userId)
    }

    suspend fun refreshUserProfile(userId: String = activeUserId.value): Result<User> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getProfile(userId)
            if (response.isSuccessful && response.body() != null) {
                val profile = response.body()!!
                db.userDao().insertUsers(listOf(profile))
                Result.success(profile)
            } else {
                Result.failure(Exception("Failed to fetch profile: ${response.errorBody()?.string()}"))
            }
        } catch (e: Exception) {
            val existing = db.userDao().getUserById(userId)
            if (existing != null) Result.success(existing) else Result.failure(e)
        }
    }

    suspend fun updateUserProfile(
        fullName: String,
        phone: String,
        language: String? = null,
        soundEnabled: Boolean? = null,
        pinSecurityEnabled: Boolean? = null
    ): Result<User> = withContext(Dispatchers.IO) {
        try {
            val userId = activeUserId.value
            val updates = mutableMapOf<String, Any>(
                "fullName" to fullName,
                "phone" to phone
            )
            language?.let { updates["language"] = it }
            soundEnabled?.let { updates["soundEnabled"] = it }
            pinSecurityEnabled?.let { updates["pinSecurityEnabled"] = it }

            val response = apiService.updateProfile(userId, updates)
            if (response.isSuccessful && response.body() != null) {
                val updatedProfile = response.body()!!
                db.userDao().insertUsers(listOf(updatedProfile))
                Result.success(updatedProfile)
            } else {
                Result.failure(Exception("Failed to update profile: ${response.errorBody()?.string()}"))
            }
        } catch (e: Exception) {
            // Local Room fallback update
            val userId = activeUserId.value
            val existing = db.userDao().getUserById(userId)
            if (existing != null) {
                val updated = existing.copy(
                    fullName = fullName,
                    phone = phone,
                    language = language ?: existing.language,
                    soundEnabled = soundEnabled ?: existing.soundEnabled,
                    pinSecurityEnabled = pinSecurityEnabled ?: existing.pinSecurityEnabled
                )
                db.userDao().insertUsers(listOf(updated))
                Result.success(updated)
            } else {
                Result.failure(e)
            }
        }
    }

    suspend fun toggleLanguage(userId: String = activeUserId.value): Result<User> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.toggleLanguage(userId)
            if (response.isSuccessful && response.body() != null) {
                val updatedProfile = response.body()!!
                db.userDao().insertUsers(listOf(updatedProfile))
                Result.success(updatedProfile)
            } else {
                Result.failure(Exception("Failed to toggle language"))
            }
        } catch (e: Exception) {
            val existing = db.userDao().getUserById(userId)
            if (existing != null) {
                val updated = existing.copy(language = if (existing.language == "en") "my" else "en")
                db.userDao().insertUsers(listOf(updated))
                Result.success(updated)
            } else {
                Result.failure(e)
            }
        }
    }

}
