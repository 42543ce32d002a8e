/*
 * Acts as the app's single data layer: it sends requests through a Retrofit client to the embedded
 * backend engine, mirrors successful replies into the Room database, and exposes Room and
 * StateFlow streams for the screens to observe. The signed-in account lives in activeUserId, which
 * is persisted in shared preferences. Every per-user stream built with flatMapLatest re-subscribes
 * whenever that id changes, and so does the sound switch collected in init. Writes follow one
 * pattern: call the API, store the returned entity in Room, then refresh related data or play a
 * sound, and wrap the outcome in a Result rather than throwing. Several bodies are handed to
 * extension functions or helper objects that receive the repository itself, which is why db and
 * apiService are internal.
 */
package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.AdminApproveKycBody
import com.example.data.model.AdminRejectKycBody
import com.example.data.model.AdminSystemStats
import com.example.data.model.AiSignal
import com.example.data.model.ChangePasswordBody
import com.example.data.model.ClaimDailyYieldRequest
import com.example.data.model.ClaimDailyYieldResponse
import com.example.data.model.CryptoNewsItem
import com.example.data.model.DepositRequest
import com.example.data.model.ForgotPasswordRequest
import com.example.data.model.ForgotPasswordResponse
import com.example.data.model.KycActionResponse
import com.example.data.model.KycVerification
import com.example.data.model.MarkReadRequest
import com.example.data.model.MarketSentiment
import com.example.data.model.NotificationItem
import com.example.data.model.PriceAlert
import com.example.data.model.ReferralRecord
import com.example.data.model.SendOtpRequest
import com.example.data.model.SendOtpResponse
import com.example.data.model.SubmitKycRequest
import com.example.data.model.SupportTicket
import com.example.data.model.TradeItem
import com.example.data.model.UpdateUserProfileBody
import com.example.data.model.User
import com.example.data.model.VerifyOtpRequest
import com.example.data.model.VerifyOtpResponse
import com.example.data.model.WithdrawalRequest
import com.example.data.remote.AdminDepositActionBody
import com.example.data.remote.AdminLaunchTradesBody
import com.example.data.remote.AdminSetUserBalanceBody
import com.example.data.remote.AdminTriggerTradesRequest
import com.example.data.remote.AdminTriggerTradesResponse
import com.example.data.remote.AdminWithdrawalActionBody
import com.example.data.remote.ApproveDepositBody
import com.example.data.remote.ConfirmDepositBody
import com.example.data.remote.LoginRequest
import com.example.data.remote.NowPaymentsAutoVerifyBody
import com.example.data.remote.ReferralStatsResponse
import com.example.data.remote.RegisterRequest
import com.example.data.remote.ReplySupportTicketBody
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
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit
// The refresh extensions share their names with the members below, which shadow them; these
// aliases let the members run through them.
import com.example.data.repository.fetchReferralStats as fetchReferralStatsFromApi
import com.example.data.repository.refreshDeposits as refreshDepositsFromApi
import com.example.data.repository.refreshKycStatus as refreshKycStatusFromApi
import com.example.data.repository.refreshPriceAlerts as refreshPriceAlertsFromApi
import com.example.data.repository.refreshTrades as refreshTradesFromApi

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

    /**
     * The repository only ever receives the application context, so these engines and the database
     * are built from it too.
     */
    val soundEngine = SoundEngine(context)
    val backendEngine = NodeBackendEngine(context)
    internal val db = TravoDatabase.getInstance(context)
    /**
     * Holds the active_user_id key plus one two_factor_device_verified_<userId> flag per account.
     */
    private val prefs = context.getSharedPreferences("travo_session", Context.MODE_PRIVATE)
    /**
     * Declared without a value and assigned exactly once in init, after the backend engine has
     * been started.
     */
    internal val apiService: TravoApiService

    /**
     * An empty string means no signed-in user. Set up before the coroutines in init read it.
     */
    val activeUserId = MutableStateFlow(prefs.getString("active_user_id", "") ?: "")

    // --- Query Dynamic Active User Flows ---
    @OptIn(ExperimentalCoroutinesApi::class)
    val activeUserFlow: Flow<User?> = activeUserId.flatMapLatest { userId ->
        flow { ActiveUserFlow(this@TravoRepository)(this, userId) }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. That puts
     * activeUserId and activeUserFlow in place before the collector below starts, while the
     * sentiment, news and live-window properties declared later are not yet set during this block.
     */
    init {
        // Start the local embedded node backend immediately
        backendEngine.startServer()

        // Retrofit client routed through the backend engine interceptor
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
        // OkHttp runs application interceptors in the order they are added, so backendEngine sees
        // each request before the logging interceptor. With Level.NONE, the logging interceptor
        // records nothing.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(backendEngine)
            .addInterceptor(logging)
            .build()

        // KotlinJsonAdapterFactory builds adapters by reflection that respect Kotlin nullability
        // and constructor default values when model classes are decoded.
        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        // The base URL is read from backendEngine only after startServer has been called above.
        apiService = Retrofit.Builder()
            .baseUrl(backendEngine.baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(TravoApiService::class.java)

        // The sound engine follows the active user's sound switch
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is never cancelled, so this collector lasts as long as the process, which
            // matches the singleton's lifetime. With no active user, or with no profile emitted,
            // sound stays on.
            activeUserFlow.collect { user ->
                soundEngine.isSoundEnabled = user?.soundEnabled ?: true
            }
        }
    }

    // Live active trade window from the backend engine
    val liveActiveWindowFlow: StateFlow<ActiveTradeWindow> = backendEngine.liveActiveWindow

    // Market Sentiment (Fear/Greed index, BTC dominance, 24h volume), seeded with default values
    val marketSentimentFlow = MutableStateFlow(
        MarketSentiment(
            fearGreedIndex = 76,
            sentimentLabel = "Extreme Greed",
            btcDominance = 56.4,
            marketVolume24h = "$118.2B"
        )
    )

    // Crypto News feed, seeded with default items
    val cryptoNewsFlow = MutableStateFlow(
        listOf(
            CryptoNewsItem("news_1", "Bitcoin Surges Past $65,000 as Institutional Inflows Accelerate", "Bloomberg Crypto", "18m ago", "BULLISH"),
            CryptoNewsItem("news_2", "Travo AI Scalping Algorithm Delivers Consistent Daily Target Returns", "CryptoSlate", "1h ago", "BULLISH"),
            CryptoNewsItem("news_3", "Global Central Banks Pivot Towards Rate Cuts Boosting Digital Assets", "CoinDesk", "3h ago", "NEUTRAL"),
            CryptoNewsItem("news_4", "Ethereum Layer-2 Network TVL Reaches All-Time High Amid Gas Reductions", "CoinTelegraph", "5h ago", "BULLISH")
        )
    )

    /**
     * Each getter in this group returns a fresh flow that follows activeUserId. A sign-in or
     * sign-out cancels the previous user's inner flow and starts one for the new id, including a
     * blank id after logout. The emit* helper receives the collector and decides what to emit for
     * that id.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun getTradeHistoryFlowForActiveUser(): Flow<List<TradeItem>> = activeUserId.flatMapLatest { userId ->
        flow { emitTradeHistoryForActiveUser(this, userId) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getDepositsFlowForActiveUser(): Flow<List<DepositRequest>> = activeUserId.flatMapLatest { userId ->
        flow { emitDepositsForActiveUser(this, userId) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getWithdrawalsFlowForActiveUser(): Flow<List<WithdrawalRequest>> = activeUserId.flatMapLatest { userId ->
        flow { emitWithdrawalsForActiveUser(this, userId) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getReferralsFlowForActiveUser(): Flow<List<ReferralRecord>> = activeUserId.flatMapLatest { userId ->
        flow { emitReferralsForActiveUser(this, userId) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getSupportTicketsFlowForActiveUser(): Flow<List<SupportTicket>> = activeUserId.flatMapLatest { userId ->
        flow { emitSupportTicketsForActiveUser(this, userId) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun getPriceAlertsFlowForActiveUser(): Flow<List<PriceAlert>> = activeUserId.flatMapLatest { userId ->
        flow { emitPriceAlertsForActiveUser(this, userId) }
    }

    /**
     * Nullable: emits null when the helper has no KYC record to report for the current id.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun getKycFlowForActiveUser(): Flow<KycVerification?> = activeUserId.flatMapLatest { userId ->
        flow { emitKycForActiveUser(this, userId) }
    }

    /**
     * The stored id is removed before the in-memory value is cleared, so a restart after this call
     * cannot restore the session. Cached Room rows and the per-user 2FA flags are left in place.
     */
    fun logout() {
        prefs.edit().remove("active_user_id").apply()
        activeUserId.value = ""
    }

    /**
     * The default argument is read once, at call time. The returned flow stays bound to that id
     * and does not follow later sign-ins, unlike activeUserFlow. A blank id returns a single null
     * without touching Room.
     */
    fun getUserProfileFlow(userId: String = activeUserId.value): Flow<User?> {
        return if (userId.isBlank()) flowOf(null) else db.userDao().getUserByIdFlow(userId)
    }

    /**
     * The work is delegated to the RefreshUserProfile helper, which is constructed per call with
     * the id and the repository.
     */
    suspend fun refreshUserProfile(userId: String = activeUserId.value): Result<User> = withContext(Dispatchers.IO) {
        RefreshUserProfile(userId, this@TravoRepository)()
    }

    // ==========================================
    // Auth
    // ==========================================

    // Authenticate User with Remote API Server
    suspend fun login(email: String, pass: String): Result<User> = withContext(Dispatchers.IO) {
        // The user row is written to Room and the id is persisted before activeUserId changes, so
        // streams that switch on the new id find the profile already cached. The refreshes then
        // run one after another on this IO context, and their results are discarded. If any of
        // them throws, the catch below returns a failure even though the user is already signed
        // in.
        try {
            val response = apiService.login(LoginRequest(email, pass))
            // A non-2xx status and a 2xx status with an empty body both end in the same generic
            // failure.
            if (response.isSuccessful && response.body() != null) {
                val user = response.body()!!.user
                db.userDao().insertUser(user)
                prefs.edit().putString("active_user_id", user.id).apply()
                activeUserId.value = user.id

                // Fetch all synced data for the freshly logged-in user
                refreshUserProfile(user.id)
                refreshTrades(user.id)
                refreshDeposits(user.id)
                refreshWithdrawals(user.id)
                fetchReferralStats(user.id)
                refreshPriceAlerts(user.id)

                return@withContext Result.success(user)
            } else {
                return@withContext Result.failure(Exception("Login failed"))
            }
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

    /**
     * Follows the same order as login: cache the user, persist and publish the id, then run the
     * same six refreshes. A null referralCode is forwarded unchanged inside RegisterRequest.
     */
    suspend fun register(
        fullName: String,
        email: String,
        phone: String,
        pass: String,
        referralCode: String?
    ): Result<User> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.register(
                RegisterRequest(fullName, email, phone, pass, referralCode)
            )
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                val user = body.user
                db.userDao().insertUser(user)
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

    /**
     * The click sound plays only when the server returns a body. Nothing is cached, and the
     * session is not touched.
     */
    suspend fun forgotPassword(email: String): Result<ForgotPasswordResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.forgotPassword(ForgotPasswordRequest(email))
            if (response.isSuccessful && response.body() != null) {
                soundEngine.playButtonClickSound()
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Password reset failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ==========================================
    // Profile
    // ==========================================

    suspend fun updateUserProfile(
        fullName: String,
        phone: String,
        language: String? = null,
        soundEnabled: Boolean? = null,
        pinSecurityEnabled: Boolean? = null
    ): Result<User> = withContext(Dispatchers.IO) {
        // Reads the active id at call time. After logout, that means a blank id is sent.
        try {
            val userId = activeUserId.value
            val response = apiService.updateUserProfile(
                UpdateUserProfileBody(userId, fullName, phone, language, soundEnabled, pinSecurityEnabled)
            )
            if (response.isSuccessful && response.body() != null) {
                val updatedProfile = response.body()!!
                db.userDao().insertUser(updatedProfile)
                // The sound switch takes effect before the confirming click, so switching sound
                // off is silent; the activeUserFlow collector in init then keeps it in step.
                soundEngine.isSoundEnabled = updatedProfile.soundEnabled
                soundEngine.playButtonClickSound()
                Result.success(updatedProfile)
            } else {
                // errorBody() is read here only for the message, and may be null.
                Result.failure(Exception("Failed to update profile: ${response.errorBody()?.string()}"))
            }
        } catch (e: Exception) {
            // Local Room fallback update
            val userId = activeUserId.value
            // Only a thrown exception, such as a network error, reaches this fallback, and a
            // non-2xx reply does not. Here the edit is written to Room alone and reported as
            // success. Null arguments keep the cached values, while fullName and phone always
            // overwrite them. With no cached row, the original exception is returned.
            val existing = db.userDao().getUserById(userId)
            if (existing != null) {
                val updated = existing.copy(
                    fullName = fullName,
                    phone = phone,
                    language = language ?: existing.language,
                    soundEnabled = soundEnabled ?: existing.soundEnabled,
                    pinSecurityEnabled = pinSecurityEnabled ?: existing.pinSecurityEnabled
                )
                db.userDao().insertUser(updated)
                Result.success(updated)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Only the status code is checked. Any non-2xx reply, whatever its cause, is reported as an
     * incorrect current password.
     */
    suspend fun changePassword(currentPass: String, newPass: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val id = activeUserId.value
            val response = apiService.changePassword(
                ChangePasswordBody(id, currentPass, newPass)
            )
            if (response.isSuccessful) {
                soundEngine.playButtonClickSound()
                Result.success("Password updated successfully")
            } else {
                Result.failure(Exception("Current password incorrect"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The work is delegated to the ToggleLanguage helper. The default id is read at call time.
     */
    suspend fun toggleLanguage(userId: String = activeUserId.value): Result<User> = withContext(Dispatchers.IO) {
        ToggleLanguage(userId, this@TravoRepository)()
    }

    // ==========================================
    // Two-Factor Authentication (2FA) & OTP
    // ==========================================

    fun is2faVerifiedOnDevice(userId: String): Boolean {
        // Defaults to false, so any account without a stored flag counts as unverified on this
        // device.
        return prefs.getBoolean("two_factor_device_verified_$userId", false)
    }

    fun set2faVerifiedOnDevice(userId: String, verified: Boolean) {
        // apply() writes to disk asynchronously, but the in-memory preferences see the new value
        // immediately.
        prefs.edit().putBoolean("two_factor_device_verified_$userId", verified).apply()
    }

    /**
     * Both identifiers are optional and are forwarded as given. The server decides which one to
     * use.
     */
    suspend fun send2faOtp(userId: String? = null, email: String? = null): Result<SendOtpResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.send2faOtp(SendOtpRequest(userId, email))
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to send 2FA OTP"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun verify2faOtp(userId: String? = null, email: String? = null, code: String): Result<VerifyOtpResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.verify2faOtp(VerifyOtpRequest(userId, email, code))
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // A 2xx reply whose body has success false is still returned as Result.success, so
                // callers must check body.success themselves. Only a successful check stores the
                // device flag and plays the sound.
                if (body.success) {
                    // Without an explicit user id, mark the currently active user as verified
                    val uid = userId ?: activeUserId.value
                    // A blank id would produce a key with no user suffix, so it is skipped. This
                    // happens when no user id was passed and nobody is signed in.
                    if (uid.isNotBlank()) {
                        set2faVerifiedOnDevice(uid, true)
                    }
                    soundEngine.playTradeExecutedSound()
                }
                Result.success(body)
            } else {
                Result.failure(Exception("Invalid verification code"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ==========================================
    // Home: daily yield, notifications, AI signals
    // ==========================================

    suspend fun claimDailyYield(userId: String): Result<ClaimDailyYieldResponse> = withContext(Dispatchers.IO) {
        // Takes an explicit userId rather than the active one. The reward sound and the
        // notification refresh run on any 2xx reply with a body, even when that body carries no
        // updated user.
        try {
            val response = apiService.claimDailyYield(ClaimDailyYieldRequest(userId))
            if (response.isSuccessful && response.body() != null) {
                val resBody = response.body()!!
                val updatedUser = resBody.user
                if (updatedUser != null) {
                    db.userDao().updateUser(updatedUser)
                }
                // Play reward sound
                soundEngine.playCoinRewardSound()
                // Its own errors are caught inside refreshNotifications, so a failed refresh does
                // not turn a successful claim into a failure.
                refreshNotifications(userId)
                Result.success(resBody)
            } else {
                Result.failure(Exception("Failed to claim daily yield"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Notifications
    fun getNotificationsFlow(userId: String): Flow<List<NotificationItem>> {
        // Reads straight from Room. New items appear only after refreshNotifications has stored
        // them.
        return db.notificationDao().getNotificationsForUser(userId)
    }

    fun getUnreadNotificationsCountFlow(userId: String): Flow<Int> {
        return db.notificationDao().getUnreadCount(userId)
    }

    suspend fun refreshNotifications(userId: String) = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getNotifications(userId)
            // Replies are only inserted, never pruned, so notifications that disappear from the
            // server stay cached. An empty list makes no database call.
            if (response.isSuccessful && response.body() != null) {
                val list = response.body()!!.notifications
                if (list.isNotEmpty()) {
                    db.notificationDao().insertNotifications(list)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun markNotificationRead(id: String) = withContext(Dispatchers.IO) {
        // The local flag is set first, so the UI updates even offline. The server reply is
        // ignored. If the API call throws, the error is printed and the local read state stays.
        try {
            db.notificationDao().markAsRead(id)
            apiService.markNotificationRead(MarkReadRequest(id))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun markAllNotificationsRead(userId: String) = withContext(Dispatchers.IO) {
        try {
            db.notificationDao().markAllAsRead(userId)
            // Moshi serializes this map as a JSON object with a single userId field.
            apiService.markAllNotificationsRead(mapOf("userId" to userId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // --- AI Live Signals ---
    suspend fun fetchAiSignals(): Result<List<AiSignal>> = withContext(Dispatchers.IO) {
        // The signals are returned to the caller only and are not cached in Room.
        try {
            val response = apiService.getAiSignals()
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to fetch AI signals"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ==========================================
    // Trades and price alerts
    // ==========================================

    fun getTradeHistoryFlow(userId: String = activeUserId.value): Flow<List<TradeItem>> {
        // A blank id returns an empty list without touching Room.
        if (userId.isBlank()) return flowOf(emptyList())
        return db.tradeDao().getTradesForUser(userId)
    }

    /**
     * The member shadows the extension of the same name, so the import alias is needed to reach
     * it. Calling refreshTrades here would recurse into this method.
     */
    suspend fun refreshTrades(userId: String = activeUserId.value) = withContext(Dispatchers.IO) {
        refreshTradesFromApi(userId)
    }

    fun getPriceAlertsFlow(userId: String = activeUserId.value): Flow<List<PriceAlert>> {
        if (userId.isBlank()) return flowOf(emptyList())
        return db.priceAlertDao().getAlertsForUser(userId)
    }

    /**
     * Declared as Unit explicitly, so callers get no result from the extension.
     */
    suspend fun refreshPriceAlerts(userId: String = activeUserId.value): Unit = withContext(Dispatchers.IO) {
        refreshPriceAlertsFromApi(userId)
    }

    /**
     * All the work is in addPriceAlertResult. This wrapper only moves it onto Dispatchers.IO.
     */
    suspend fun addPriceAlert(userId: String, pair: String, targetPrice: Double): Result<PriceAlert> = withContext(Dispatchers.IO) {
        addPriceAlertResult(userId, pair, targetPrice)
    }

    suspend fun deletePriceAlert(alertId: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The local row is removed first. The inner catch absorbs API exceptions and the response
        // status is not checked, so the outer failure can only come from the local delete or the
        // sound.
        try {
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

    // ==========================================
    // Deposits
    // ==========================================

    fun getDepositsFlow(userId: String = activeUserId.value): Flow<List<DepositRequest>> {
        // A blank id returns an empty list without touching Room.
        if (userId.isBlank()) return flowOf(emptyList())
        return db.depositDao().getDepositsForUser(userId)
    }

    /**
     * Uses the import alias for the same shadowing reason as refreshTrades.
     */
    suspend fun refreshDeposits(userId: String = activeUserId.value) = withContext(Dispatchers.IO) {
        refreshDepositsFromApi(userId)
    }

    /**
     * Creation and any caching happen in createDepositResult.
     */
    suspend fun createDeposit(userId: String, amount: Double, currency: String): Result<DepositRequest> = withContext(Dispatchers.IO) {
        createDepositResult(userId, amount, currency)
    }

    // Check a deposit's status on the server and return the stored deposit
    suspend fun checkDepositStatus(depositId: String): Result<DepositRequest?> = withContext(Dispatchers.IO) {
        // The body is read as a map. A missing status becomes PENDING, and any other value is
        // turned into a string with toString. For example, {"status":"finished"} marks the cached
        // row CONFIRMED, refreshes the active user's profile (not necessarily the depositor's),
        // and plays the chime.
        try {
            val response = apiService.getDepositStatus(depositId)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()
                val status = body?.get("status")?.toString() ?: "PENDING"
                // Mark the local deposit as confirmed
                if (status == "CONFIRMED" || status == "finished") {
                    db.depositDao().updateDepositStatus(depositId, "CONFIRMED")
                    // Refresh profile balance
                    refreshUserProfile()
                    soundEngine.playDepositSuccessChime()
                }
                // Returns the Room row after any status update. If the deposit was never cached,
                // the result is Result.success(null), not a failure.
                return@withContext Result.success(db.depositDao().getDepositById(depositId))
            } else {
                return@withContext Result.failure(Exception("Failed to fetch deposit status"))
            }
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

    // Post-Deposit Validation flow
    suspend fun autoVerifyDeposit(depositId: String): Result<DepositRequest> = withContext(Dispatchers.IO) {
        // The server reply replaces the cached deposit. The refreshes then use the userId carried
        // in the deposit, not the active user. Every non-2xx reply, whatever its cause, gets the
        // same pending-verification message.
        try {
            val verifyResponse = apiService.autoVerifyPayment(NowPaymentsAutoVerifyBody(depositId))
            if (verifyResponse.isSuccessful && verifyResponse.body() != null) {
                val verifiedDeposit = verifyResponse.body()!!
                db.depositDao().insertDeposit(verifiedDeposit)
                refreshUserProfile(verifiedDeposit.userId)
                refreshDeposits(verifiedDeposit.userId)
                soundEngine.playDepositSuccessChime()
                Result.success(verifiedDeposit)
            } else {
                Result.failure(Exception("Payment verification pending on blockchain"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The request carries the fixed value pending, not a deposit id. The deposit the server
     * returns supplies the userId used for both refreshes. Unlike autoVerifyDeposit, no chime is
     * played.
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

    // ==========================================
    // Withdrawals
    // ==========================================

    fun getWithdrawalsFlow(userId: String = activeUserId.value): Flow<List<WithdrawalRequest>> {
        // A blank id returns an empty list without touching Room.
        if (userId.isBlank()) return flowOf(emptyList())
        return db.withdrawalDao().getWithdrawalsForUser(userId)
    }

    /**
     * The work is delegated to the RefreshWithdrawals helper, constructed per call.
     */
    suspend fun refreshWithdrawals(userId: String = activeUserId.value): Unit = withContext(Dispatchers.IO) {
        RefreshWithdrawals(userId, this@TravoRepository)()
    }

    /**
     * All the work is in createWithdrawalResult. This wrapper only moves it onto Dispatchers.IO.
     */
    suspend fun createWithdrawal(userId: String, amount: Double, currency: String, walletAddress: String): Result<WithdrawalRequest> = withContext(Dispatchers.IO) {
        createWithdrawalResult(userId, amount, currency, walletAddress)
    }

    // ==========================================
    // Referrals
    // ==========================================

    fun getReferralRecordsFlow(userId: String = activeUserId.value): Flow<List<ReferralRecord>> {
        // A blank id returns an empty list without touching Room.
        if (userId.isBlank()) return flowOf(emptyList())
        return db.referralDao().getReferralsForUser(userId)
    }

    suspend fun fetchReferralStats(userId: String = activeUserId.value): Result<ReferralStatsResponse> = withContext(Dispatchers.IO) {
        // The aliased extension runs instead of this member. The profile refresh runs only after a
        // success, and its outcome does not change the referral result returned below.
        val result = fetchReferralStatsFromApi(userId)
        if (result.isSuccess) {
            // The profile carries the tier, invitee count and earnings that go with the stats.
            refreshUserProfile(userId)
        }
        result
    }

    // ==========================================
    // Support
    // ==========================================

    fun getUserSupportTicketsFlow(userId: String = activeUserId.value): Flow<List<SupportTicket>> {
        // A blank id returns an empty list without touching Room.
        if (userId.isBlank()) return flowOf(emptyList())
        return db.supportDao().getTicketsForUser(userId)
    }

    /**
     * Unfiltered: emits tickets for every user cached on the device.
     */
    fun getAllSupportTicketsFlow(): Flow<List<SupportTicket>> = db.supportDao().getAllTickets()

    /**
     * All the work is in createSupportTicketResult.
     */
    suspend fun createSupportTicket(userId: String, userName: String, subject: String, message: String): Result<SupportTicket> = withContext(Dispatchers.IO) {
        createSupportTicketResult(userId, userName, subject, message)
    }

    suspend fun replySupportTicket(ticketId: String, reply: String): Result<SupportTicket> = withContext(Dispatchers.IO) {
        try {
            // The updated ticket from the server replaces the cached one, so replies appear in any
            // Room stream that is watching it.
            val response = apiService.replySupportTicket(ReplySupportTicketBody(ticketId, reply))
            if (response.isSuccessful && response.body() != null) {
                val ticket = response.body()!!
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

    // ==========================================
    // KYC
    // ==========================================

    fun getAllKycSubmissionsFlow(): Flow<List<KycVerification>> = db.kycDao().getAllKycSubmissions()

    /**
     * Uses the import alias for the same shadowing reason as refreshTrades.
     */
    suspend fun refreshKycStatus(userId: String = activeUserId.value): Unit = withContext(Dispatchers.IO) {
        refreshKycStatusFromApi(userId)
    }

    suspend fun submitKyc(request: SubmitKycRequest): Result<KycActionResponse> = withContext(Dispatchers.IO) {
        try {
            // The KYC row is cached only when the reply includes one. The profile refresh targets
            // request.userId, not the active user.
            val response = apiService.submitKyc(request)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // Cache KYC record
                body.kyc?.let { db.kycDao().insertKyc(it) }
                // Refresh user profile
                refreshUserProfile(request.userId)
                soundEngine.playTradeExecutedSound()
                Result.success(body)
            } else {
                Result.failure(Exception("KYC submission failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ==========================================
    // Admin
    // ==========================================

    // --- All users, withdrawals and deposits ---
    fun getAllUsersFlow(): Flow<List<User>> = db.userDao().getAllUsers()
    /**
     * Like the two neighbouring getters, this is an unfiltered Room stream covering every account
     * cached on the device.
     */
    fun getAllWithdrawalsFlow(): Flow<List<WithdrawalRequest>> = db.withdrawalDao().getAllWithdrawals()
    fun getAllDepositsFlow(): Flow<List<DepositRequest>> = db.depositDao().getAllDeposits()

    /**
     * Refreshes admin data: fetches deposits, withdrawals and users
     * from the API and stores them in the local database.
     */
    suspend fun refreshAdminData() {
        // The three fetches run in sequence inside one try. A non-2xx reply skips only that list,
        // but an exception stops the remaining fetches. Rows are inserted one at a time and never
        // deleted.
        withContext(Dispatchers.IO) {
            try {
                // Fetch deposits
                val depositsResp = apiService.getAdminDeposits()
                if (depositsResp.isSuccessful && depositsResp.body() != null) {
                    depositsResp.body()!!.forEach { db.depositDao().insertDeposit(it) }
                }

                val withdrawalsResp = apiService.getAdminWithdrawals()
                if (withdrawalsResp.isSuccessful && withdrawalsResp.body() != null) {
                    withdrawalsResp.body()!!.forEach { db.withdrawalDao().insertWithdrawal(it) }
                }

                val usersResp = apiService.getAdminUsers()
                if (usersResp.isSuccessful && usersResp.body() != null) {
                    usersResp.body()!!.forEach { db.userDao().insertUser(it) }
                }
            } catch (e: Exception) {
                // Keep the cached data on failure
            }
        }
    }

    /**
     * The stats are returned to the caller only and are not cached in Room.
     */
    suspend fun fetchAdminStats(): Result<AdminSystemStats> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getAdminStats()
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Admin stats error"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The request carries a fixed 3.0. Only the active user's profile and trades are refreshed, so
     * other accounts' cached rows stay as they were until their own refresh.
     */
    suspend fun adminTriggerDailyTrades(): Result<AdminTriggerTradesResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.triggerDailyTrades(AdminTriggerTradesRequest(3.0))
            if (response.isSuccessful && response.body() != null) {
                soundEngine.playProfitSuccessChime()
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

    /**
     * A null targetUserId launches the trades on every account.
     */
    suspend fun adminLaunchTrades(targetUserId: String?, tradesCount: Int = 1): Result<AdminTriggerTradesResponse> = withContext(Dispatchers.IO) {
        try {
            // The third field of the body is a fixed 1.0. tradesCount defaults to 1 and is passed
            // through as given.
            val response = apiService.adminLaunchTrades(AdminLaunchTradesBody(targetUserId, tradesCount, 1.0))
            if (response.isSuccessful && response.body() != null) {
                soundEngine.playProfitSuccessChime()
                if (activeUserId.value.isNotBlank()) {
                    refreshUserProfile(activeUserId.value)
                    refreshTrades(activeUserId.value)
                }
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Launch trades failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The balance is written to Room before the server is called. If the call then throws, a
     * failure is returned while the local balance has already changed. On a non-2xx reply the
     * locally set row is returned, and the call fails only when no such row exists.
     */
    suspend fun adminSetUserBalance(userId: String, newBalance: Double): Result<User> = withContext(Dispatchers.IO) {
        try {
            // Update the local balance first
            db.userDao().setUserBalance(userId, newBalance)
            // Push the new balance to the server
            val response = apiService.adminSetUserBalance(AdminSetUserBalanceBody(userId, newBalance))
            // For example, setting 500.0 and receiving the user back stores the server's copy,
            // which replaces the locally set row.
            val finalUser = if (response.isSuccessful && response.body() != null) {
                db.userDao().insertUser(response.body()!!)
                response.body()!!
            } else {
                db.userDao().getUserById(userId) ?: throw Exception("User not found")
            }
            soundEngine.playProfitSuccessChime()
            Result.success(finalUser)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun adminApproveDeposit(depositId: String): Result<DepositRequest> = withContext(Dispatchers.IO) {
        try {
            // The body flags the approval with true. The profile refresh targets the depositor,
            // who need not be the signed-in admin.
            val response = apiService.approveDeposit(ApproveDepositBody(depositId, true))
            if (response.isSuccessful && response.body() != null) {
                val approved = response.body()!!
                db.depositDao().insertDeposit(approved)

                // Refresh the depositor's profile
                refreshUserProfile(approved.userId)
                soundEngine.playDepositSuccessChime()
                Result.success(approved)
            } else {
                Result.failure(Exception("Approve deposit failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun adminRejectDeposit(depositId: String): Result<DepositRequest> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.rejectDeposit(AdminDepositActionBody(depositId))
            // Unlike approval, a non-2xx reply still marks the cached deposit REJECTED and returns
            // success. Only an exception, or a deposit missing from Room, yields a failure.
            if (response.isSuccessful && response.body() != null) {
                val rejected = response.body()!!
                db.depositDao().insertDeposit(rejected)
                Result.success(rejected)
            } else {
                // Server did not confirm, so mark the cached deposit as rejected
                db.depositDao().updateDepositStatus(depositId, "REJECTED")
                val deposit = db.depositDao().getDepositById(depositId) ?: throw Exception("Deposit not found")
                Result.success(deposit)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun adminApproveWithdrawal(withdrawalId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.approveWithdrawal(AdminWithdrawalActionBody(withdrawalId))
            // The response body is unused. The local row becomes COMPLETED only on a 2xx reply,
            // and the failure message carries the HTTP code, for example 404.
            if (response.isSuccessful) {
                db.withdrawalDao().updateWithdrawalStatus(withdrawalId, "COMPLETED")
                soundEngine.playProfitSuccessChime()
                Result.success(true)
            } else {
                Result.failure(Exception("Withdrawal approval failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun adminRejectWithdrawal(withdrawalId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            // The response status is not checked: any reply that arrives marks the row REJECTED,
            // and only an exception leaves it unchanged. The refresh targets the active user
            // rather than the withdrawal's owner.
            apiService.rejectWithdrawal(AdminWithdrawalActionBody(withdrawalId))
            db.withdrawalDao().updateWithdrawalStatus(withdrawalId, "REJECTED")
            if (activeUserId.value.isNotBlank()) {
                refreshUserProfile(activeUserId.value)
            }
            Result.success(true)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * A null status is forwarded as is. Returned records are only inserted, and errors are
     * printed, not returned.
     */
    suspend fun refreshAdminKycList(status: String? = null) = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getAdminKycList(status)
            if (response.isSuccessful && response.body() != null) {
                response.body()!!.forEach { kyc ->
                    db.kycDao().insertKyc(kyc)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * adminId defaults to the literal admin_user. The KYC record and the user are each cached only
     * when present in the reply.
     */
    suspend fun adminApproveKyc(kycId: String, adminId: String = "admin_user"): Result<KycActionResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.adminApproveKyc(AdminApproveKycBody(kycId, adminId))
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                body.kyc?.let { db.kycDao().insertKyc(it) }
                body.user?.let { db.userDao().updateUser(it) }
                soundEngine.playTradeExecutedSound()
                Result.success(body)
            } else {
                Result.failure(Exception("Admin KYC approval failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Mirrors adminApproveKyc, but also sends the rejection reason and plays the click sound
     * instead.
     */
    suspend fun adminRejectKyc(kycId: String, reason: String, adminId: String = "admin_user"): Result<KycActionResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.adminRejectKyc(AdminRejectKycBody(kycId, reason, adminId))
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                body.kyc?.let { db.kycDao().insertKyc(it) }
                body.user?.let { db.userDao().updateUser(it) }
                soundEngine.playButtonClickSound()
                Result.success(body)
            } else {
                Result.failure(Exception("Admin KYC rejection failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
