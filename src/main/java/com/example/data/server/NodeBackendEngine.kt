package com.example.data.server

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.User
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Interceptor backing the embedded node backend. It probes candidate servers
 * (user-specified manual address, remote hosts, emulator loopback) and falls
 * back to offline embedded mode when none of them responds.
 */
class NodeBackendEngine(private val context: Context) : Interceptor {

    // Base URL of the first candidate server that answered the last probe, or null
    @Volatile
    private var liveServerBaseUrl: String? = null

    private val db = TravoDatabase.getInstance(context)
    /**
     * With SupervisorJob, a failing probe or ticker coroutine does not cancel the other
     * coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    val baseUrl = "http://backend-service.example/"

    // HTTP client for live server requests
    private val liveHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val prefs = context.getSharedPreferences("travo_session", Context.MODE_PRIVATE)

    // User-specified custom server URL override
    fun getCustomServerUrl(): String = prefs.getString("custom_server_url", "") ?: ""
    fun setCustomServerUrl(url: String) {
        // Only one trailing slash is removed. An empty string turns the override off.
        prefs.edit().putString("custom_server_url", url.trim().removeSuffix("/")).apply()
        triggerImmediateProbe()
    }

    // Reactive state of the server connection health
    private val _connectionState = MutableStateFlow(ServerConnectionState())
    val connectionState: StateFlow<ServerConnectionState> = _connectionState.asStateFlow()

    // Separate client with short timeouts for server health probes
    private val probeHttpClient = OkHttpClient.Builder()
        .connectTimeout(3000, TimeUnit.MILLISECONDS)
        .readTimeout(4000, TimeUnit.MILLISECONDS)
        .build()

    // Live state of the active trade window, seeded with default values
    private val _liveActiveWindow = MutableStateFlow<ActiveTradeWindow?>(
        ActiveTradeWindow(
            assetSymbol = "EUR/USD",
            currentPrice = 1.0874,
            changeAmount = 0.0012,
            changePercentage = 0.11,
            activeInvestedAmount = 1000.0,
            totalPayoutPercentage = 3.0,
            secondsRemaining = 272,
            liveCandles = listOf(1.0865f, 1.0870f, 1.0868f, 1.0873f, 1.0872f, 1.0878f, 1.0874f, 1.0880f),
            isUpTrend = true
        )
    )
    val liveActiveWindow: StateFlow<ActiveTradeWindow?> = _liveActiveWindow.asStateFlow()

    /**
     * Seeds the initial data, then starts the real-time price ticker
     * and the live server detection loop.
     */
    fun startServer() {
        scope.launch {
            // Seeding finishes before the ticker and the detection loop are started.
            seedInitialData()
            startRealTimePriceTicker()
            detectLiveServerLoop()
        }
    }

    /**
     * Immediate non-blocking probe trigger
     */
    fun triggerImmediateProbe() {
        // This probe runs separately from the periodic loop, so two probes can overlap, and
        // whichever finishes last sets the state.
        scope.launch {
            probeCandidateServers()
        }
    }

    /**
     * Runs a background detection loop that probes the candidate servers
     * every 15 seconds while the scope is active.
     */
    private fun detectLiveServerLoop() {
        scope.launch {
            // The loop stops when the scope is cancelled. The delay is also cancellable.
            while (isActive) {
                probeCandidateServers()
                delay(15000)
            }
        }
    }

    private fun probeCandidateServers() {
        // Live Server Detection URLs ordered by priority
        val custom = prefs.getString("custom_server_url", "")?.trim()?.removeSuffix("/") ?: ""
        val candidates = mutableListOf<String>()
        if (custom.isNotBlank()) {
            candidates.add(custom)
        }
        candidates.add("https://main-host.example")
        candidates.add("http://203.0.113.10")
        candidates.add("http://10.0.2.2:5000")
        candidates.add("http://127.0.0.1:5000")

        var successfulUrl: String? = null
        var latency = 0L

        // Candidates are tried one at a time, in order, and the first healthy one wins. Each can
        // take up to 3 s to connect plus 4 s to read before the next is tried.
        for (candidate in candidates) {
            val startTime = System.currentTimeMillis()
            try {
                // Simple very fast healthcheck ping
                val probeRequest = Request.Builder()
                    .url("$candidate/health")
                    .get()
                    .build()

                val resp = probeHttpClient.newCall(probeRequest).execute()
                // A reachable server that answers with a non-2xx status is treated like a failure.
                // The response is closed before moving on.
                if (!resp.isSuccessful) {
                    resp.close()
                    continue
                }
                // Latency covers connection setup and the wait for the response headers, measured
                // from just before the request is built.
                latency = System.currentTimeMillis() - startTime
                successfulUrl = candidate
                resp.close()
                break
            } catch (e: Exception) {
                // Try next fallback
            }
        }

        // Cleared to null when no candidate answered, so a server that stopped answering is never
        // kept as the live target.
        liveServerBaseUrl = successfulUrl

        val currentState = _connectionState.value
        val newState = if (successfulUrl != null) {
            ServerConnectionState(ServerConnectionType.REMOTE_VPS_CONNECTED, successfulUrl, latency, System.currentTimeMillis())
        } else {
            ServerConnectionState(ServerConnectionType.OFFLINE_EMBEDDED, null, 0L, System.currentTimeMillis())
        }

        // Only a change of connection type or URL republishes the state, so the latency and
        // timestamp in the flow stay at their values from when this server was first detected.
        if (currentState.type != newState.type || currentState.activeUrl != newState.activeUrl) {
            _connectionState.value = newState
        }
    }

    private suspend fun seedInitialData() {
        // Ensure the default admin user exists
        val adminEmail = "operator@company.example"
        val existing = db.userDao().getUserByEmail(adminEmail)
        
        // The user is inserted only when no user with this email exists, so an existing record is
        // never overwritten.
        if (existing == null) {
            val admin = User(
                id = "admin_user",
                name = "System Operator",
                email = adminEmail,
                phone = "+1 555 000 0000",
                balance = 100000.0,
                25000.0,
                100,
                referralCode = "ADMIN-TRAVO",
                verificationStatus = "PLATINUM",
                demoBalance = 12500.0,
                selectedAvatar = 45,
                isAvatarUnlocked = true,
                preferredLanguage = "ar"
            )
            db.userDao().insertUser(admin)
            // No seed trades, news, notifications, or other fictional data is created here.
        }
    }

}
