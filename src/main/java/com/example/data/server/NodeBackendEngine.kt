/*
 * Acts as an OkHttp interceptor that sends each app request either to a remote server or to an
 * in-process backend that answers the same /api/v1 routes from the Room database. The remote
 * server is whichever candidate last answered a /health probe. startServer must run first: it
 * seeds the operator account, then launches the one-second price ticker and the fifteen-second
 * probe loop on a shared IO scope. The ticker feeds the active trade window, the per-asset tick
 * map, price alerts and the AI signals. The embedded routes read and write users, deposits,
 * withdrawals, KYC, alerts, tickets and notifications. Embedded requests run one at a time under a
 * mutex and return JSON, with refusals sent as 4xx or 500 error bodies.
 */
package com.example.data.server

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.AdminSystemStats
import com.example.data.model.AiSignal
import com.example.data.model.ClaimDailyYieldResponse
import com.example.data.model.DepositRequest
import com.example.data.model.ForgotPasswordResponse
import com.example.data.model.KycActionResponse
import com.example.data.model.KycStatusResponse
import com.example.data.model.KycVerification
import com.example.data.model.NotificationItem
import com.example.data.model.NotificationListResponse
import com.example.data.model.PriceAlert
import com.example.data.model.ReferralRecord
import com.example.data.model.SendOtpResponse
import com.example.data.model.SupportTicket
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.model.VerifyOtpResponse
import com.example.data.model.WithdrawalRequest
import com.example.data.remote.AdminTriggerTradesResponse
import com.example.data.remote.AuthResponse
import com.example.data.remote.ReferralStatsResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * Node.js / Express.js backend emulation.
 * Works by intercepting HTTP requests at the application level (OkHttp) and routing them either
 * to a live server (the first candidate that answered the last `/health` probe: the user's custom
 * server URL, then the probe list) or to the embedded backend, which answers every API route
 * itself from the Room database.
 */
class NodeBackendEngine(private val context: Context) : Interceptor {

    companion object {
        const val DEFAULT_EMULATOR_IP = "http://10.0.2.2:3000"
        const val DEFAULT_LOCALHOST_IP = "http://127.0.0.1:3000"

        /**
         * System property with comma-separated base URLs. When set, it replaces the built-in list
         * of probed servers (the user's custom server URL is still probed first).
         */
        const val PROBE_URLS_PROPERTY = "travo.probe.urls"

        /**
         * Passwords are kept in the same preferences file under this prefix followed by the user
         * id.
         */
        private const val KEY_CUSTOM_SERVER_URL = "custom_server_url"
        private const val KEY_PASSWORD_PREFIX = "password_"
        /**
         * 86,400,000 ms is the claim cooldown, and twice this value is the gap after which the
         * streak starts again.
         */
        private const val DAY_MS = 24L * 60 * 60 * 1000
        /**
         * This percent is used by the daily claim, as the default of admin/trigger-trades, and as
         * globalProfitRate in admin stats.
         */
        private const val DAILY_YIELD_PERCENT = 3.0

        // Assets the price ticker rotates through, in order
        private val TICKER_ASSETS = listOf("BTC/USDT", "ETH/USDT", "SOL/USDT", "XAU/USD", "EUR/USD")
    }

    /** A refusal of the embedded backend: answered with [code] and {"error", "message"}. */
    private class ApiRefusal(val code: Int, val error: String, override val message: String) : Exception(message)

    /** An answer of the embedded backend: HTTP status and the object serialized as the body. */
    private class ApiReply(val code: Int, val body: Any?)

    // Base URL of the first candidate server that answered the last probe, or null
    @Volatile
    private var liveServerBaseUrl: String? = null

    /**
     * This is the Room database behind every embedded route; the ticker and the alert check also
     * write to it.
     */
    private val db = TravoDatabase.getInstance(context)
    /**
     * SupervisorJob keeps one failed child (the ticker, the probe loop or an immediate probe) from
     * cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * KotlinJsonAdapterFactory lets Moshi serialize the Kotlin model classes returned by the
     * routes and read request bodies into maps.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    val baseUrl = "http://backend-service.example/"

    // HTTP client for live server requests
    private val liveHttpClient = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    // One preferences file for the engine: custom server URL and the accounts' passwords
    private val prefs = context.getSharedPreferences("travo_session", Context.MODE_PRIVATE)

    // Pending 2FA codes by user id; a code is consumed by a successful verification
    private val otpCodes = ConcurrentHashMap<String, String>()

    // The embedded backend answers one request at a time, so checks and writes do not interleave
    private val apiMutex = Mutex()

    /**
     * Marks when this engine instance was created; admin/stats reports the seconds since then as
     * uptime.
     */
    private val startedAt = System.currentTimeMillis()

    // User-specified custom server URL override
    fun getCustomServerUrl(): String = prefs.getString(KEY_CUSTOM_SERVER_URL, "") ?: ""
    fun setCustomServerUrl(url: String) {
        prefs.edit().putString(KEY_CUSTOM_SERVER_URL, url.trim().removeSuffix("/")).apply()
        triggerImmediateProbe()
    }

    // Reactive state of the server connection health
    private val _connectionState = MutableStateFlow(
        ServerConnectionState(
            type = ServerConnectionType.OFFLINE_EMBEDDED,
            lastChecked = System.currentTimeMillis()
        )
    )
    /**
     * This is a read-only view for the UI. It changes only when a probe finds a different
     * connection type or URL, or when a forwarded call throws.
     */
    val connectionState: StateFlow<ServerConnectionState> = _connectionState.asStateFlow()

    // Separate client with short timeouts for server health probes
    private val probeHttpClient = OkHttpClient.Builder()
        .connectTimeout(3000, TimeUnit.MILLISECONDS)
        .readTimeout(4000, TimeUnit.MILLISECONDS)
        .build()

    // Live state of the active trade window, seeded with the ticker's first asset
    private val _liveActiveWindow = MutableStateFlow(
        ActiveTradeWindow(
            pair = "BTC/USDT",
            currentPrice = 64850.0,
            priceChange = 0.0,
            priceChangePercent = 0.0,
            candlePrices = listOf(64420.0f, 64480.0f, 64530.0f, 64610.0f, 64790.0f, 64850.0f),
            assetName = "Bitcoin",
            assetSymbol = "₿"
        )
    )
    /**
     * This is a read-only view of the ticker's window; trades/active, aiSignals and
     * recordProfitTrade read its current value.
     */
    val liveActiveWindow: StateFlow<ActiveTradeWindow> = _liveActiveWindow.asStateFlow()

    // Latest ticker window of every asset that has ticked, for the AI signals
    private val latestTicks = ConcurrentHashMap<String, ActiveTradeWindow>().apply {
        // Seeding the first asset lets livePrice and aiSignals report BTC/USDT's seeded price
        // before the ticker's first update.
        put(_liveActiveWindow.value.pair, _liveActiveWindow.value)
    }

    /**
     * Seeds the initial data, then starts the real-time price ticker
     * and the live server detection loop.
     */
    fun startServer() {
        // Seeding finishes before the ticker and the probe loop start. Both are launched as their
        // own coroutines, so this coroutine ends right after starting them.
        scope.launch {
            seedInitialData()
            startRealTimePriceTicker()
            detectLiveServerLoop()
        }
    }

    /**
     * Immediate non-blocking probe trigger
     */
    fun triggerImmediateProbe() {
        // This runs on the shared scope, so it can overlap a probe from the loop; whichever
        // finishes last sets liveServerBaseUrl and the state.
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
            // The loop ends when the scope is cancelled; delay is the suspension point between
            // probes where cancellation takes effect.
            while (isActive) {
                probeCandidateServers()
                delay(15000)
            }
        }
    }

    /**
     * The probed servers after the custom URL: the [PROBE_URLS_PROPERTY] setting when given,
     * otherwise the built-in list.
     */
    private fun probeBaseUrls(): List<String> {
        val configured = System.getProperty(PROBE_URLS_PROPERTY)
        if (!configured.isNullOrBlank()) {
            return configured.split(",").map { it.trim().removeSuffix("/") }.filter { it.isNotBlank() }
        }
        // These are probed in this order when the property is unset or blank.
        return listOf(
            "https://main-host.example",
            "http://203.0.113.10",
            "http://10.0.2.2:5000",
            "http://127.0.0.1:5000"
        )
    }

    /**
     * Probes each candidate's /health in order with blocking calls and keeps the first one that
     * answers 2xx. A non-2xx answer or an exception moves on to the next candidate, so in the
     * worst case every candidate times out in turn (3 s connect, 4 s read each). For this reason
     * it only runs on the IO scope.
     */
    private fun probeCandidateServers() {
        // Live Server Detection URLs ordered by priority: the custom URL, then the probe list
        val custom = prefs.getString(KEY_CUSTOM_SERVER_URL, "")?.trim()?.removeSuffix("/") ?: ""
        val candidates = mutableListOf<String>()
        // Because the custom URL goes first, it wins over the probe list whenever it answers.
        if (custom.isNotBlank()) {
            candidates.add(custom)
        }
        candidates.addAll(probeBaseUrls())

        var successfulUrl: String? = null
        var latency = 0L

        for (candidate in candidates) {
            val startTime = System.currentTimeMillis()
            try {
                // Simple very fast healthcheck ping
                val probeRequest = Request.Builder()
                    .url("$candidate/health")
                    .get()
                    .build()

                // execute blocks the thread until an answer or a timeout. Each response is closed
                // on both paths so its connection is released.
                val resp = probeHttpClient.newCall(probeRequest).execute()
                if (!resp.isSuccessful) {
                    resp.close()
                    continue
                }
                // Latency is measured only for the winning probe, from the start of its request to
                // the returned response.
                latency = System.currentTimeMillis() - startTime
                successfulUrl = candidate
                resp.close()
                break
            } catch (e: Exception) {
                // Try next fallback
            }
        }

        // This is written even when it is null, so a failed round sends intercept's next request
        // to the embedded backend.
        liveServerBaseUrl = successfulUrl

        val currentState = _connectionState.value
        val newState = if (successfulUrl != null) {
            ServerConnectionState(ServerConnectionType.REMOTE_VPS_CONNECTED, successfulUrl, latency, System.currentTimeMillis())
        } else {
            ServerConnectionState(ServerConnectionType.OFFLINE_EMBEDDED, null, 0L, System.currentTimeMillis())
        }

        // If the type and URL are unchanged, the old state object stays. The flow's latency and
        // lastChecked then reflect when that server was first found, not this probe.
        if (currentState.type != newState.type || currentState.activeUrl != newState.activeUrl) {
            _connectionState.value = newState
        }
    }

    private suspend fun seedInitialData() {
        // Ensure the default admin user exists
        val adminEmail = "operator@company.example"
        val existing = db.userDao().getUserByEmail(adminEmail)

        // The user is inserted only when no user with this email exists, so an existing record is
        // never overwritten. It has no password: it is first entered through forgot password.
        if (existing == null) {
            // Language "ar" makes localized pick the Arabic text for this account's notifications
            // and messages.
            val admin = User(
                id = "admin_user",
                fullName = "System Operator",
                email = adminEmail,
                phone = "+1 555 000 0000",
                balance = 100000.0,
                totalProfits = 25000.0,
                consecutiveDays = 100,
                referralCode = "ADMIN-TRAVO",
                referralTier = "PLATINUM",
                isAdmin = true,
                language = "ar"
            )
            db.userDao().insertUser(admin)
            // No seed trades, news, notifications, or other fictional data is created here.
        }
    }

    /** Base price, full name and symbol of a ticker asset. */
    private fun assetInfo(asset: String): Triple<Double, String, String> = when (asset) {
        "BTC/USDT" -> Triple(64850.0, "Bitcoin", "₿")
        "ETH/USDT" -> Triple(3490.0, "Ethereum", "Ξ")
        "SOL/USDT" -> Triple(145.8, "Solana", "◎")
        "XAU/USD" -> Triple(2388.50, "Gold (Ounce)", "🪙")
        else -> Triple(1.0874, "Euro / Dollar", "€")
    }

    /**
     * Real-time asset price ticker: updates the active trade window every second
     * and rotates to the next asset when the window runs out. One ticker per engine, started by
     * startServer.
     */
    private fun startRealTimePriceTicker() {
        // The ticker state lives only in this coroutine: the index of the current asset and the
        // seconds left in its window.
        scope.launch {
            var currentAssetIdx = 0
            // The first window lasts 272 ticks and every later one 300, so BTC/USDT rotates to
            // ETH/USDT on the 272nd tick.
            var windowTimeLeft = 272

            // The delay comes first, so the seeded window is served until the first second has
            // passed.
            while (isActive) {
                delay(1000)
                windowTimeLeft--

                if (windowTimeLeft <= 0) {
                    // The index wraps after the last asset back to BTC/USDT: index 4 becomes (4 +
                    // 1) % 5 = 0.
                    currentAssetIdx = (currentAssetIdx + 1) % TICKER_ASSETS.size
                    // The reset happens before the steps below, so the rotation tick reports 300
                    // remaining seconds. Since 300 % 30 == 0, that tick is also saved to the DB.
                    windowTimeLeft = 300
                }

                // Only candlePrices carries over from the previous window; every other field is
                // replaced. The first tick of a new asset therefore keeps the previous asset's
                // candles in its list.
                val currentVal = _liveActiveWindow.value
                val asset = TICKER_ASSETS[currentAssetIdx]

                // Synthesize random price steps based on asset
                val (base, assetFullName, icon) = assetInfo(asset)

                // Each step is drawn around the fixed base price, not the previous price. The
                // delta lies in [-0.048%, +0.052%) of base; for BTC/USDT at 64850 that is from
                // -31.128 up to about +33.72, so rises are slightly favoured.
                val priceDelta = (Random.nextDouble() - 0.48) * (base * 0.001)
                val nextPrice = base + priceDelta
                // The percent is relative to base, e.g. a delta of 19.455 on 64850 gives 0.03.
                val percent = (priceDelta / base) * 100.0

                val candlesClone = currentVal.candlePrices.toMutableList()
                // At most 12 candles are kept: once 12 are held, the oldest is dropped before the
                // new one is appended.
                if (candlesClone.size >= 12) candlesClone.removeAt(0)
                candlesClone.add(nextPrice.toFloat())

                val updated = currentVal.copy(
                    pair = asset,
                    assetName = assetFullName,
                    assetSymbol = icon,
                    currentPrice = nextPrice,
                    priceChange = priceDelta,
                    priceChangePercent = percent,
                    remainingSeconds = windowTimeLeft,
                    candlePrices = candlesClone
                )

                // The window is published before the alert check, so subscribers see the new price
                // whether or not an alert fires.
                _liveActiveWindow.value = updated
                latestTicks[asset] = updated
                // This runs inline on every tick, so the time spent on alert queries adds to the
                // one-second delay before the next tick.
                firePriceAlerts(asset, nextPrice)

                // Every 30 seconds, sync window to the DB
                if (windowTimeLeft % 30 == 0) {
                    // A save happens when the remaining seconds are a multiple of 30: 270, 240
                    // down to 30, and the 300 set on rotation. That gives one write per 30 ticks.
                    db.activeTradeWindowDao().insertActiveWindow(updated)
                }
            }
        }
    }

    /** The latest ticker price of a pair; its base price before it has ticked. */
    fun livePrice(pair: String): Double = latestTicks[pair]?.currentPrice ?: assetInfo(pair).first

    /**
     * Marks each untriggered alert on the pair whose target the price has reached as triggered,
     * once, and notifies its owner.
     */
    private suspend fun firePriceAlerts(pair: String, price: Double) {
        // Only untriggered alerts on the asset that just ticked are read; alerts on other pairs
        // are checked when their asset's turn in the rotation comes.
        for (alert in db.priceAlertDao().getUntriggeredAlertsForPair(pair)) {
            // Any condition other than "BELOW" is treated as above-or-equal, e.g. a target of
            // 65000 fires once the price is 65000 or more.
            val reached = if (alert.condition == "BELOW") price <= alert.targetPrice else price >= alert.targetPrice
            // A return of 0 from markAlertTriggered is taken to mean the row was already marked.
            // The alert is then skipped, so its owner is notified once.
            if (!reached || db.priceAlertDao().markAlertTriggered(alert.id) == 0) continue
            // An alert whose owner no longer exists is still marked triggered, but no notification
            // is sent.
            val user = db.userDao().getUserById(alert.userId) ?: continue
            notify(
                user, "PRICE_ALERT",
                "تنبيه السعر: $pair", "Price Alert: $pair",
                "وصل سعر $pair إلى ${fmtPrice(price)} (الهدف ${fmtPrice(alert.targetPrice)}).",
                "$pair reached ${fmtPrice(price)} (target ${fmtPrice(alert.targetPrice)})."
            )
        }
    }

    /**
     * Runs on OkHttp's calling thread and blocks it. The request first goes to the live server if
     * one is set. When there is none, or the forward fails or answers 5xx, the embedded backend
     * answers under runBlocking.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        val method = request.method

        // 1. Route to the live server if one is set
        val activeBase = liveServerBaseUrl
        if (activeBase != null) {
            try {
                // Only the path and query of the incoming URL are kept; the scheme, host and port
                // come from the live base. For example, /api/v1/user/profile?userId=u1 is sent to
                // the live base followed by that same path and query.
                val query = request.url.encodedQuery
                val targetUrl = if (query != null) {
                    "$activeBase$path?$query"
                } else {
                    "$activeBase$path"
                }

                // newBuilder keeps the method, headers and body, so POST and PUT payloads are
                // forwarded unchanged.
                val liveReq = request.newBuilder().url(targetUrl).build()
                val liveResponse = liveHttpClient.newCall(liveReq).execute()
                // 2xx and 4xx answers go back to the caller as the server's answer. Any other
                // status, such as 500, is closed and the same request is then answered by the
                // embedded backend.
                if (liveResponse.isSuccessful || liveResponse.code in 400..499) {
                    return liveResponse
                } else {
                    liveResponse.close()
                }
            } catch (e: Exception) {
                // Connection lost, fall back to the embedded backend
                liveServerBaseUrl = null
                // Only an exception clears the live server. The state drops activeUrl and latency
                // until the next probe (within 15 seconds, or an immediate one) finds a server
                // again.
                _connectionState.value = ServerConnectionState(
                    type = ServerConnectionType.OFFLINE_EMBEDDED,
                    lastChecked = System.currentTimeMillis()
                )
            }
        }

        // 2. Route to the embedded, fully offline local backend
        val reply = runBlocking(Dispatchers.IO) {
            // runBlocking on IO waits for the mutex and the Room calls, so concurrent requests
            // queue here and are served one at a time.
            handleApiRequest(path, method, request)
        }

        // Serialize response back to standard format JSON
        val contentType = "application/json".toMediaType()
        // The reply body is serialized by Moshi according to its runtime type, whether it is a
        // model, a list or a map.
        val bodyStr = moshi.adapter(Any::class.java).toJson(reply.body)

        // 2xx for an answer; a refusal carries its 4xx status and {"error", "message"} body.
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(reply.code)
            .message(if (reply.code in 200..299) "OK" else "Error")
            .body(bodyStr.toResponseBody(contentType))
            .build()
    }

    @Suppress("UNCHECKED_CAST")
    private fun readRequestBodyJson(request: Request): Map<String, Any> {
        // Any failure, a missing body, or JSON that is not an object gives an empty map. Required
        // fields are then refused with 400 by reqStr or reqNum instead of causing a 500.
        return try {
            val buffer = Buffer()
            // writeTo copies the body into the buffer. Moshi reads JSON numbers into the map as
            // Double, which is why num accepts any Number.
            request.body?.writeTo(buffer)
            val text = buffer.readUtf8()
            val adapter = moshi.adapter<Map<*, *>>(Map::class.java)
            (adapter.fromJson(text) as? Map<String, Any>) ?: emptyMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }

    // ─── EMBEDDED BACKEND ────────────────────────────────────────────────────

    /**
     * Serves one API route from Room. Refusals answer 4xx with {"error", "message"}; an
     * unexpected failure answers 500 the same way.
     */
    private suspend fun handleApiRequest(path: String, method: String, request: Request): ApiReply {
        // The mutex is held for the whole route, so check-then-write sequences such as
        // approveDeposit's status check and credit do not interleave with another request.
        return apiMutex.withLock {
            try {
                // Everything up to /api/v1/ is removed, e.g. /api/v1/kyc/status gives kyc/status.
                // A path without that prefix gives an empty route, which falls through to the 404
                // refusal.
                ApiReply(200, routeApiRequest(path.substringAfter("/api/v1/", ""), method, request))
            } catch (r: ApiRefusal) {
                ApiReply(r.code, mapOf("error" to r.error, "message" to r.message))
            } catch (e: Exception) {
                // Any other exception, including one from Room, becomes a 500 that carries its
                // message.
                ApiReply(500, mapOf("error" to "internal_error", "message" to (e.message ?: "Internal error")))
            }
        }
    }

    private suspend fun routeApiRequest(route: String, method: String, request: Request): Any? {
        val url = request.url
        // Only POST and PUT bodies are parsed; GET and DELETE routes take their input from query
        // parameters or the last path segment.
        val body = if (method == "POST" || method == "PUT") readRequestBodyJson(request) else emptyMap()
        // The first matching branch wins. Method and route must match exactly, except for the
        // startsWith routes, which accept any id after the prefix.
        return when {
            // Auth
            method == "POST" && route == "auth/register" -> register(body)
            method == "POST" && route == "auth/login" -> login(body)
            method == "POST" && route == "auth/forgot-password" -> forgotPassword(body)
            method == "POST" && route == "auth/send-2fa-otp" -> send2faOtp(body)
            method == "POST" && route == "auth/verify-2fa-otp" -> verify2faOtp(body)
            // User
            method == "GET" && route == "user/profile" -> requireUser(url.queryParameter("userId"))
            method == "PUT" && route == "user/profile" -> updateProfile(body)
            method == "POST" && route == "user/change-password" -> changePassword(body)
            method == "POST" && route == "user/language" -> updateLanguage(body)
            method == "POST" && route == "user/claim-daily-yield" -> claimDailyYield(body)
            method == "GET" && route == "referrals/stats" -> referralStats(url.queryParameter("userId"))
            // Deposits
            method == "POST" && route == "deposits/create" -> createDeposit(body)
            // first() takes the DAO flow's current value once, so the reply is a snapshot list.
            method == "GET" && route == "deposits/list" ->
                db.depositDao().getDepositsForUser(requireUser(url.queryParameter("userId")).id).first()
            // The last path segment is the deposit id, e.g. /api/v1/deposits/status/dep_1 looks up
            // dep_1.
            method == "GET" && route.startsWith("deposits/status/") -> depositStatus(url.pathSegments.last())
            // Both confirmation routes only report a deposit's state; neither changes the deposit.
            method == "POST" && route == "deposits/confirm" -> verifyDeposit(body)
            method == "POST" && route == "payments/auto-verify" -> verifyDeposit(body)
            // Withdrawals
            method == "POST" && route == "withdrawals/create" -> createWithdrawal(body)
            method == "GET" && route == "withdrawals/list" ->
                db.withdrawalDao().getWithdrawalsForUser(requireUser(url.queryParameter("userId")).id).first()
            // KYC
            method == "POST" && route == "kyc/submit" -> submitKyc(body)
            method == "GET" && route == "kyc/status" -> kycStatus(url.queryParameter("userId"))
            // Notifications
            method == "GET" && route == "notifications" -> notifications(url.queryParameter("userId"))
            method == "POST" && route == "notifications/mark-read" -> {
                // The reply echoes the id whatever the DAO changed.
                val id = body.reqStr("notificationId")
                db.notificationDao().markAsRead(id)
                mapOf("success" to true, "notificationId" to id)
            }
            method == "POST" && route == "notifications/mark-all-read" -> {
                val user = requireUser(body.str("userId"))
                db.notificationDao().markAllAsRead(user.id)
                mapOf("success" to true, "userId" to user.id)
            }
            // Price alerts
            method == "GET" && route == "price-alerts" ->
                db.priceAlertDao().getAlertsForUser(requireUser(url.queryParameter("userId")).id).first()
            method == "POST" && route == "price-alerts" -> createPriceAlert(body)
            // The alert to delete is taken from the last path segment, e.g.
            // /api/v1/price-alerts/alert_1 removes alert_1. The reply is the same whether or not
            // it existed.
            method == "DELETE" && route.startsWith("price-alerts/") -> {
                val id = url.pathSegments.last()
                db.priceAlertDao().deleteAlert(id)
                mapOf("success" to true, "id" to id)
            }
            // Support
            method == "POST" && route == "support/create" -> createSupportTicket(body)
            method == "POST" && route == "support/reply" -> replySupportTicket(body)
            // Trades and AI
            method == "GET" && route == "trades/history" ->
                db.tradeDao().getTradesForUser(requireUser(url.queryParameter("userId")).id).first()
            // This answers the ticker's current window directly, not the copy saved every 30
            // seconds.
            method == "GET" && route == "trades/active" -> _liveActiveWindow.value
            method == "GET" && route == "ai/signals" -> aiSignals()
            // Admin
            method == "GET" && route == "admin/users" -> db.userDao().getAllUsers().first()
            method == "GET" && route == "admin/deposits" -> db.depositDao().getAllDeposits().first()
            method == "GET" && route == "admin/withdrawals" -> db.withdrawalDao().getAllWithdrawals().first()
            method == "GET" && route == "admin/stats" -> adminStats()
            method == "POST" && route == "admin/approve-deposit" -> {
                val id = body.reqStr("depositId")
                // A body without approved, or with approved true, approves the deposit. Only an
                // explicit false, as a boolean or the exact string "false", rejects it.
                if (body.bool("approved") == false) rejectDeposit(id) else approveDeposit(id)
            }
            method == "POST" && route == "admin/reject-deposit" -> rejectDeposit(body.reqStr("depositId"))
            method == "POST" && route == "admin/approve-withdrawal" -> approveWithdrawal(body.reqStr("withdrawalId"))
            method == "POST" && route == "admin/reject-withdrawal" -> rejectWithdrawal(body.reqStr("withdrawalId"))
            method == "POST" && route == "admin/set-user-balance" -> {
                val user = requireUser(body.str("userId"))
                // The balance is set to newBalance as given, and the user is then re-read so the
                // reply shows the stored value.
                db.userDao().setUserBalance(user.id, body.reqNum("newBalance"))
                db.userDao().getUserById(user.id)
            }
            method == "POST" && route == "admin/launch-trades" -> launchTrades(body)
            method == "POST" && route == "admin/trigger-trades" -> triggerDailyTrades(body)
            method == "GET" && route == "admin/kyc/list" -> {
                // The filter ignores case and a missing or blank status lists every submission,
                // e.g. status=pending matches PENDING.
                val status = url.queryParameter("status")
                db.kycDao().getAllKycSubmissions().first()
                    .filter { status.isNullOrBlank() || it.status.equals(status, ignoreCase = true) }
            }
            method == "POST" && route == "admin/kyc/approve" -> approveKyc(body)
            method == "POST" && route == "admin/kyc/reject" -> rejectKyc(body)
            else -> throw ApiRefusal(404, "not_found", "No route for $method /api/v1/$route")
        }
    }

    // ─── Auth ───────────────────────────────────────────────────────────────

    private suspend fun register(body: Map<String, Any>): AuthResponse {
        val fullName = body.str("fullName")?.trim().orEmpty()
        val email = body.str("email")?.trim().orEmpty()
        // A value that is blank after trimming counts as missing, so "  " for either field is
        // refused.
        if (fullName.isBlank() || email.isBlank()) {
            throw ApiRefusal(400, "bad_request", "Full name and email are required")
        }
        // The lookup uses the trimmed email, the same way login looks accounts up later; a match
        // refuses with 409 before anything is written.
        if (db.userDao().getUserByEmail(email) != null) {
            throw ApiRefusal(409, "email_taken", "An account with this email already exists")
        }
        val code = body.str("referralCode")?.trim().orEmpty()
        val inviter = if (code.isBlank()) null else {
            // Referral codes are matched ignoring case by scanning all users, e.g. travo-abc123
            // finds TRAVO-ABC123. An unknown non-blank code refuses the whole registration before
            // anything is written.
            db.userDao().getAllUsers().first().find { it.referralCode.equals(code, ignoreCase = true) }
                ?: throw ApiRefusal(400, "invalid_referral_code", "Referral code $code does not exist")
        }
        val user = User(
            id = newId("usr"),
            fullName = fullName,
            email = email,
            phone = body.str("phone")?.trim().orEmpty(),
            referralCode = newReferralCode(),
            referredBy = inviter?.id
        )
        db.userDao().insertUser(user)
        // The password is stored in preferences under the new id; an absent password is stored as
        // an empty string.
        setPassword(user.id, body.str("password").orEmpty())
        if (inviter != null) {
            db.referralDao().insertReferral(
                ReferralRecord(
                    id = newId("ref"),
                    inviterUserId = inviter.id,
                    inviteeName = fullName,
                    bonusAmount = 0.0,
                    eventType = "JOINED"
                )
            )
            // The count comes from the inviter record read before this insert, and tierFor
            // recomputes the tier. An inviter at 4 invitees goes to 5 and moves from SILVER to
            // GOLD.
            val count = inviter.activeInviteesCount + 1
            db.userDao().updateUser(inviter.copy(activeInviteesCount = count, referralTier = tierFor(count)))
        }
        // A new token is generated on each call and is not stored anywhere in this class.
        return AuthResponse(token = newToken(user.id), user = user)
    }

    private suspend fun login(body: Map<String, Any>): AuthResponse {
        val email = body.reqStr("email").trim()
        val user = db.userDao().getUserByEmail(email)
            ?: throw ApiRefusal(404, "user_not_found", "No account with this email")
        // An account without a stored password, such as the seeded operator before
        // forgot-password, always fails here with 401.
        val stored = getPassword(user.id)
        if (stored == null || stored != body.str("password").orEmpty()) {
            throw ApiRefusal(401, "invalid_credentials", "Incorrect email or password")
        }
        return AuthResponse(token = newToken(user.id), user = user)
    }

    private suspend fun forgotPassword(body: Map<String, Any>): ForgotPasswordResponse {
        val email = body.reqStr("email").trim()
        val user = db.userDao().getUserByEmail(email)
            ?: throw ApiRefusal(404, "user_not_found", "No account with this email")
        // Ten characters are drawn from the given alphabet. The new password replaces the old one
        // at once and is returned in the response body.
        val temporary = randomString("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", 10)
        setPassword(user.id, temporary)
        return ForgotPasswordResponse(
            message = "A temporary password was issued; sign in with it and change it in your profile",
            temporaryPassword = temporary
        )
    }

    private suspend fun send2faOtp(body: Map<String, Any>): SendOtpResponse {
        val user = resolveUser(body.str("userId"), body.str("email"))
        // %06d pads to six digits, e.g. 4271 becomes 004271, so codes run from 000000 to 999999.
        val code = String.format(Locale.US, "%06d", Random.nextInt(1_000_000))
        // A new request replaces any pending code for the user, so only the latest code verifies.
        otpCodes[user.id] = code
        // The code is delivered only as an in-app notification row.
        notify(
            user, "SECURITY",
            "رمز التحقق الأمني", "Security Verification Code",
            "رمز التحقق الخاص بك هو $code. لا تشاركه مع أي شخص.",
            "Your verification code is $code. Do not share it with anyone."
        )
        return SendOtpResponse(success = true, message = "A 6-digit verification code was sent to your notifications")
    }

    private suspend fun verify2faOtp(body: Map<String, Any>): VerifyOtpResponse {
        val user = resolveUser(body.str("userId"), body.str("email"))
        val expected = otpCodes[user.id]
        // The sent code is trimmed before the comparison. A wrong code leaves the pending one in
        // place, so the user can try again.
        if (expected == null || body.str("code")?.trim() != expected) {
            throw ApiRefusal(400, "invalid_code", "Invalid or expired verification code")
        }
        // The code is removed on success so the same code cannot verify twice.
        otpCodes.remove(user.id)
        db.userDao().updateUser(user.copy(twoFactorEnabled = true))
        return VerifyOtpResponse(success = true, message = "Verification successful")
    }

    // ─── User ───────────────────────────────────────────────────────────────

    private suspend fun updateProfile(body: Map<String, Any>): User {
        val user = requireUser(body.str("userId"))
        val fullName = body.str("fullName")
        // An absent fullName keeps the current one, but a blank one that is present is refused.
        if (fullName != null && fullName.isBlank()) {
            throw ApiRefusal(400, "bad_request", "Full name cannot be blank")
        }
        // Each absent field keeps its stored value and only fullName is trimmed. Booleans accept
        // true/false or those exact strings.
        val updated = user.copy(
            fullName = fullName?.trim() ?: user.fullName,
            phone = body.str("phone") ?: user.phone,
            language = body.str("language") ?: user.language,
            soundEnabled = body.bool("soundEnabled") ?: user.soundEnabled,
            pinSecurityEnabled = body.bool("pinSecurityEnabled") ?: user.pinSecurityEnabled
        )
        db.userDao().updateUser(updated)
        return updated
    }

    private suspend fun changePassword(body: Map<String, Any>): Map<String, String> {
        val user = requireUser(body.str("userId"))
        // newPassword is checked before the current password, so a missing newPassword gives 400
        // even when the current password is wrong.
        val newPassword = body.reqStr("newPassword")
        // For an account without a stored password, null is compared with the given text, so the
        // request is refused.
        if (getPassword(user.id) != body.str("currentPassword").orEmpty()) {
            throw ApiRefusal(401, "invalid_credentials", "Current password incorrect")
        }
        setPassword(user.id, newPassword)
        return mapOf("success" to "true", "message" to "Password updated successfully")
    }

    private suspend fun updateLanguage(body: Map<String, Any>): User {
        val user = requireUser(body.str("userId"))
        // Any string is stored; localized only treats exactly "en" as English.
        val updated = user.copy(language = body.reqStr("language"))
        db.userDao().updateUser(updated)
        return updated
    }

    private suspend fun claimDailyYield(body: Map<String, Any>): ClaimDailyYieldResponse {
        val user = requireUser(body.str("userId"))
        val now = System.currentTimeMillis()
        // This is the time in milliseconds since the last claim. A lastClaimedYieldAt of 0 means
        // the user has never claimed, and the cooldown is skipped.
        val sinceLast = now - user.lastClaimedYieldAt
        if (user.lastClaimedYieldAt > 0L && sinceLast < DAY_MS) {
            // The remaining time is rounded up to whole minutes, e.g. 1 h 30 min 10 s left gives
            // 91 minutes, reported as 1h 31m.
            val leftMinutes = (DAY_MS - sinceLast + 59_999) / 60_000
            val hours = leftMinutes / 60
            val minutes = leftMinutes % 60
            throw ApiRefusal(
                429, "cooldown",
                localized(
                    user,
                    "تم جني أرباح اليوم بالفعل. يمكنك المطالبة مجدداً بعد $hours ساعة و $minutes دقيقة",
                    "Daily yield already claimed. Next claim in ${hours}h ${minutes}m"
                )
            )
        }
        // The yield is 3% of the balance before the credit, rounded to cents, e.g. 1234.56 gives
        // 37.04.
        val profit = round2(user.balance * DAILY_YIELD_PERCENT / 100.0)
        db.userDao().addProfitToUser(user.id, profit)
        // The user is re-read after the credit so the copy below keeps the new balance and profit
        // totals; the old object is used if the read returns null.
        val credited = db.userDao().getUserById(user.id) ?: user
        // A claim more than two days after the previous one starts the streak again.
        val streak = if (user.lastClaimedYieldAt > 0L && sinceLast > 2 * DAY_MS) 1 else credited.consecutiveDays + 1
        // updateUser writes the whole record, so the streak and timestamp are saved together with
        // the credited balance read above.
        val updated = credited.copy(consecutiveDays = streak, lastClaimedYieldAt = now)
        db.userDao().updateUser(updated)
        notify(
            user, "PROFIT",
            "تم جني أرباح اليوم", "Daily Yield Claimed",
            "تم إضافة ${money(profit)}$ (3%) إلى رصيدك. سلسلة أيامك: ${updated.consecutiveDays} يوم",
            "${money(profit)} USD (3%) was credited to your balance. Streak: ${updated.consecutiveDays} days"
        )
        return ClaimDailyYieldResponse(
            success = true,
            profitEarned = profit,
            consecutiveDays = updated.consecutiveDays,
            message = "Daily yield of ${money(profit)} USD claimed",
            user = updated
        )
    }

    private suspend fun referralStats(userId: String?): ReferralStatsResponse {
        val user = requireUser(userId)
        // Earnings are the sum of each history entry's bonus. register writes 0.0 for every join,
        // so joins alone add nothing.
        val history = db.referralDao().getReferralsForUser(user.id).first()
        // The stored count drives both the tier and the next requirement, e.g. 7 invitees give
        // GOLD with 8 more needed.
        val count = user.activeInviteesCount
        return ReferralStatsResponse(
            referralCode = user.referralCode,
            shareUrl = "https://travo.example/register?ref=${user.referralCode}",
            tier = tierFor(count),
            nextTierInviteRequirement = nextTierRequirement(count),
            activeInviteesCount = count,
            totalReferralEarnings = history.sumOf { it.bonusAmount },
            referralHistory = history
        )
    }

    // ─── Deposits and withdrawals ───────────────────────────────────────────

    private suspend fun createDeposit(body: Map<String, Any>): DepositRequest {
        val user = requireUser(body.str("userId"))
        val amount = body.reqNum("amount")
        // The amount must parse as a number above zero; zero or a negative amount gives 400.
        if (amount <= 0.0) throw ApiRefusal(400, "bad_request", "Amount must be positive")
        // Any currency string is accepted; it only chooses the deposit address and labels the
        // messages.
        val currency = body.reqStr("currency")
        // The balance does not change here; approveDeposit credits it once an admin approves.
        val deposit = DepositRequest(
            id = newId("dep"),
            userId = user.id,
            amount = amount,
            currency = currency,
            depositAddress = depositAddressFor(currency),
            status = "PENDING"
        )
        db.depositDao().insertDeposit(deposit)
        notify(
            user, "DEPOSIT",
            "طلب إيداع جديد", "Deposit Request Created",
            "طلب إيداع ${money(amount)}$ ($currency) بانتظار تأكيد الإدارة.",
            "Deposit of ${money(amount)} USD ($currency) is awaiting admin confirmation."
        )
        return deposit
    }

    private suspend fun depositStatus(depositId: String): Map<String, Any?> {
        val deposit = db.depositDao().getDepositById(depositId)
            ?: throw ApiRefusal(404, "not_found", "Deposit $depositId not found")
        return mapOf(
            "depositId" to deposit.id,
            "status" to deposit.status,
            "amount" to deposit.amount,
            "currency" to deposit.currency,
            "confirmedAt" to deposit.confirmedAt
        )
    }

    /**
     * deposits/confirm and payments/auto-verify: no payment gateway exists, so only an admin's
     * approval confirms a deposit. A confirmed deposit is returned; any other is refused.
     */
    private suspend fun verifyDeposit(body: Map<String, Any>): DepositRequest {
        // A depositId of "pending" resolves to the oldest PENDING deposit, as resolveDeposit does.
        val deposit = resolveDeposit(body.reqStr("depositId"))
        // The error code is the lowercased status, e.g. REJECTED answers 409 with error
        // "rejected".
        return when (deposit.status) {
            "CONFIRMED" -> deposit
            "PENDING" -> throw ApiRefusal(409, "pending", "Deposit ${deposit.id} is pending until an administrator approves it")
            else -> throw ApiRefusal(409, deposit.status.lowercase(Locale.US), "Deposit ${deposit.id} is ${deposit.status}")
        }
    }

    private suspend fun createWithdrawal(body: Map<String, Any>): WithdrawalRequest {
        val user = requireUser(body.str("userId"))
        val amount = body.reqNum("amount")
        if (amount <= 0.0) throw ApiRefusal(400, "bad_request", "Amount must be positive")
        // reqStr refuses a missing address and the check below refuses a blank one, both with 400.
        val walletAddress = body.reqStr("walletAddress").trim()
        if (walletAddress.isBlank()) throw ApiRefusal(400, "bad_request", "Wallet address is required")
        // A missing currency defaults to USDT (TRC20).
        val currency = body.str("currency") ?: "USDT (TRC20)"
        // The amount is taken from the balance when the request is made. A DAO result of 0 is
        // treated as too little balance, and nothing is inserted. rejectWithdrawal later returns
        // the amount, while approveWithdrawal keeps it.
        if (db.userDao().deductUserBalance(user.id, amount) == 0) {
            throw ApiRefusal(400, "insufficient_balance", "Insufficient balance for this withdrawal")
        }
        val withdrawal = WithdrawalRequest(
            id = newId("wd"),
            userId = user.id,
            amount = amount,
            currency = currency,
            walletAddress = walletAddress,
            status = "PENDING"
        )
        db.withdrawalDao().insertWithdrawal(withdrawal)
        notify(
            user, "WITHDRAWAL",
            "طلب سحب قيد المراجعة", "Withdrawal Requested",
            "تم حجز ${money(amount)}$ من رصيدك لطلب السحب إلى $walletAddress.",
            "${money(amount)} USD was held from your balance for the withdrawal to $walletAddress."
        )
        return withdrawal
    }

    // ─── KYC ────────────────────────────────────────────────────────────────

    private suspend fun submitKyc(body: Map<String, Any>): KycActionResponse {
        // Each submission inserts a new row. Earlier rows stay, and kycStatus reads only the
        // latest.
        val user = requireUser(body.str("userId"))
        // dateOfBirth and idBackImage may be absent and become empty strings. Every other field is
        // required and is refused with 400 when missing.
        val kyc = KycVerification(
            id = newId("kyc"),
            userId = user.id,
            fullName = body.reqStr("fullName"),
            dateOfBirth = body.str("dateOfBirth").orEmpty(),
            nationality = body.reqStr("nationality"),
            country = body.reqStr("country"),
            residentialAddress = body.reqStr("residentialAddress"),
            documentType = body.reqStr("documentType"),
            documentNumber = body.reqStr("documentNumber"),
            idFrontImage = body.reqStr("idFrontImage"),
            idBackImage = body.str("idBackImage").orEmpty(),
            proofOfResidenceImage = body.reqStr("proofOfResidenceImage"),
            selfieImage = body.reqStr("selfieImage"),
            status = "PENDING",
            userEmail = user.email,
            userPhone = user.phone
        )
        db.kycDao().insertKyc(kyc)
        // Submitting resets the user to PENDING, unverified and without a rejection reason, even
        // if the user was approved before.
        val updatedUser = user.copy(kycStatus = "PENDING", isKycVerified = false, kycRejectionReason = "")
        db.userDao().updateUser(updatedUser)
        notify(
            user, "KYC",
            "تم استلام وثائق التحقق", "KYC Submitted",
            "وثائقك قيد المراجعة من فريق الامتثال.",
            "Your documents are under review by compliance."
        )
        return KycActionResponse(
            success = true,
            message = localized(user, "تم إرسال وثائق التحقق بنجاح وهي قيد المراجعة", "KYC documents submitted and under review"),
            kyc = kyc,
            user = updatedUser
        )
    }

    private suspend fun kycStatus(userId: String?): KycStatusResponse {
        val user = requireUser(userId)
        val latest = db.kycDao().getLatestKycForUserSync(user.id)
        return KycStatusResponse(
            userId = user.id,
            kycStatus = user.kycStatus,
            isKycVerified = user.isKycVerified,
            rejectionReason = user.kycRejectionReason,
            verifiedAt = if (user.isKycVerified) latest?.reviewedAt else null,
            verificationDetails = latest
        )
    }

    private suspend fun approveKyc(body: Map<String, Any>): KycActionResponse {
        val kycId = body.reqStr("kycId")
        // The submission is looked up first, so an unknown id gives 404 before anything is
        // written.
        val kyc = db.kycDao().getKycById(kycId) ?: throw ApiRefusal(404, "not_found", "KYC submission $kycId not found")
        // The reviewer defaults to admin_user when no adminId is sent.
        db.kycDao().approveKyc(kycId, System.currentTimeMillis(), body.str("adminId") ?: "admin_user")
        val user = db.userDao().getUserById(kyc.userId)
        // If the user no longer exists, the KYC row is still approved, but the reply has a null
        // user and no notification is sent.
        val updatedUser = user?.copy(kycStatus = "APPROVED", isKycVerified = true, kycRejectionReason = "")
        if (updatedUser != null) {
            db.userDao().updateUser(updatedUser)
            notify(
                updatedUser, "KYC",
                "تم توثيق حسابك", "Identity Verified",
                "تمت الموافقة على وثائقك وأصبح حسابك موثقاً بالكامل.",
                "Your documents were approved and your account is fully verified."
            )
        }
        // The submission is re-read so the reply shows the approved status and review fields that
        // the DAO wrote.
        return KycActionResponse(true, "KYC approved", db.kycDao().getKycById(kycId), updatedUser)
    }

    private suspend fun rejectKyc(body: Map<String, Any>): KycActionResponse {
        val kycId = body.reqStr("kycId")
        // A missing reason gives 400 before the submission is looked up.
        val reason = body.reqStr("reason")
        val kyc = db.kycDao().getKycById(kycId) ?: throw ApiRefusal(404, "not_found", "KYC submission $kycId not found")
        db.kycDao().rejectKyc(kycId, reason, System.currentTimeMillis(), body.str("adminId") ?: "admin_user")
        val user = db.userDao().getUserById(kyc.userId)
        // The reason is copied onto the user so kycStatus can report it without reading the
        // submission.
        val updatedUser = user?.copy(kycStatus = "REJECTED", isKycVerified = false, kycRejectionReason = reason)
        if (updatedUser != null) {
            db.userDao().updateUser(updatedUser)
            notify(
                updatedUser, "KYC",
                "تم رفض طلب التحقق", "Verification Rejected",
                "سبب الرفض: $reason",
                "Reason: $reason"
            )
        }
        return KycActionResponse(true, "KYC rejected", db.kycDao().getKycById(kycId), updatedUser)
    }

    // ─── Notifications, alerts, support ─────────────────────────────────────

    private suspend fun notifications(userId: String?): NotificationListResponse {
        val user = requireUser(userId)
        val list = db.notificationDao().getNotificationsForUser(user.id).first()
        // unreadCount is counted from the same snapshot, so it always matches the returned list.
        return NotificationListResponse(notifications = list, unreadCount = list.count { !it.isRead })
    }

    /**
     * The repository stores the alert in the shared table before it calls this route, so an
     * untriggered alert with the same pair, price and condition is returned instead of a second row.
     */
    private suspend fun createPriceAlert(body: Map<String, Any>): PriceAlert {
        val user = requireUser(body.str("userId"))
        val pair = body.reqStr("pair")
        val targetPrice = body.reqNum("targetPrice")
        // A missing condition defaults to ABOVE, which firePriceAlerts treats as above-or-equal.
        val condition = body.str("condition") ?: "ABOVE"
        // The duplicate check compares targets with exact Double equality; since JSON numbers
        // arrive as Double, 65000 and 65000.0 match.
        val existing = db.priceAlertDao().getAlertsForUser(user.id).first().find {
            !it.isTriggered && it.pair == pair && it.targetPrice == targetPrice && it.condition == condition
        }
        if (existing != null) return existing
        val alert = PriceAlert(id = newId("alert"), userId = user.id, pair = pair, targetPrice = targetPrice, condition = condition)
        db.priceAlertDao().insertAlert(alert)
        return alert
    }

    private suspend fun createSupportTicket(body: Map<String, Any>): SupportTicket {
        val user = requireUser(body.str("userId"))
        // userName may replace the account name and subject may be absent, but message is
        // required.
        val ticket = SupportTicket(
            id = newId("tkt"),
            userId = user.id,
            userName = body.str("userName") ?: user.fullName,
            subject = body.str("subject").orEmpty(),
            message = body.reqStr("message")
        )
        db.supportDao().insertTicket(ticket)
        return ticket
    }

    private suspend fun replySupportTicket(body: Map<String, Any>): SupportTicket {
        val ticketId = body.reqStr("ticketId")
        val reply = body.reqStr("reply")
        // The ticket is found by scanning all tickets; an unknown id gives 404.
        val ticket = db.supportDao().getAllTickets().first().find { it.id == ticketId }
            ?: throw ApiRefusal(404, "not_found", "Ticket $ticketId not found")
        // Any reply closes the ticket as RESOLVED. The returned ticket is a local copy with the
        // same changes.
        db.supportDao().replyToTicket(ticketId, reply, "RESOLVED")
        val updated = ticket.copy(adminReply = reply, status = "RESOLVED")
        // The reply text is passed as both the Arabic and the English message, so the owner sees
        // it unchanged in either language.
        db.userDao().getUserById(ticket.userId)?.let { user ->
            notify(
                user, "SUPPORT",
                "رد من الدعم الفني", "Support Replied",
                reply,
                reply
            )
        }
        return updated
    }

    // ─── AI signals ─────────────────────────────────────────────────────────

    /** One signal per ticker asset, from its latest ticker price (the base price before it ticks). */
    private fun aiSignals(): List<AiSignal> {
        val live = _liveActiveWindow.value
        // The current pair comes first, then the other assets in ticker order, so five signals
        // come back.
        val pairs = listOf(live.pair) + TICKER_ASSETS.filter { it != live.pair }
        return pairs.map { pair ->
            val (base, name, _) = assetInfo(pair)
            val tick = latestTicks[pair]
            // An asset that has not ticked yet uses its base price with zero change, which counts
            // as BUY.
            val price = tick?.currentPrice ?: base
            val change = tick?.priceChange ?: 0.0
            val percent = tick?.priceChangePercent ?: 0.0
            val buy = change >= 0.0
            val direction = if (buy) "BUY" else "SELL"
            // Example: a percent of 0.03 gives a confidence of 70 + 12 = 82 and an RSI of 50 + 6 =
            // 56. Ticker steps stay within about ±0.052%, so confidence falls between about 70 and
            // 90 and RSI between about 40 and 60.
            val confidence = (70 + abs(percent) * 400).toInt().coerceIn(55, 97)
            // The target is 0.3% in the signal's direction and the stop is 0.15% against it, e.g.
            // a BUY at 100 targets 100.3 with a stop at 99.85.
            val target = if (buy) price * 1.003 else price * 0.997
            val stop = if (buy) price * 0.9985 else price * 1.0015
            val rsi = (50 + percent * 200).toInt().coerceIn(20, 80)
            AiSignal(
                id = "sig_" + pair.replace("/", "_").lowercase(Locale.US),
                pair = pair,
                direction = direction,
                confidence = confidence,
                timeFrame = "5m",
                aiReasoning = String.format(
                    Locale.US,
                    "%s (%s) trades at %s, %s%s (%s%.3f%%) on the last live tick; RSI %d. %s momentum favours %s towards %s with a stop at %s.",
                    pair, name, fmtPrice(price), if (change >= 0) "+" else "", fmtPrice(change),
                    if (percent >= 0) "+" else "", percent, rsi, if (buy) "Upward" else "Downward",
                    direction, fmtPrice(target), fmtPrice(stop)
                ),
                targetProfit = "+0.30%",
                entryPrice = price,
                targetPrice = target,
                stopLoss = stop,
                rsi = rsi
            )
        }
    }

    // ─── Admin ──────────────────────────────────────────────────────────────

    private suspend fun adminStats(): AdminSystemStats {
        // Every table is loaded whole. Trades are gathered per existing user, so trades whose
        // userId matches no user are not counted.
        val users = db.userDao().getAllUsers().first()
        val deposits = db.depositDao().getAllDeposits().first()
        val withdrawals = db.withdrawalDao().getAllWithdrawals().first()
        val kycs = db.kycDao().getAllKycSubmissions().first()
        val trades = users.flatMap { db.tradeDao().getTradesForUser(it.id).first() }
        // This is midnight today in the device's default time zone; trades at or after it count as
        // today's.
        val startOfDay = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Only CONFIRMED deposits add to totalDeposits, and admins are left out of the profit
        // total. The win rate is the share of trades with positive profit rounded to two decimals,
        // e.g. 7 of 9 gives 77.78, and it is 0.0 when there are no trades.
        return AdminSystemStats(
            totalUsers = users.size,
            totalDeposits = deposits.filter { it.status == "CONFIRMED" }.sumOf { it.amount },
            totalActiveTradesToday = trades.count { it.timestamp >= startOfDay },
            globalProfitRate = DAILY_YIELD_PERCENT,
            pendingDepositCount = deposits.count { it.status == "PENDING" },
            pendingWithdrawalCount = withdrawals.count { it.status == "PENDING" },
            pendingKycCount = kycs.count { it.status == "PENDING" },
            totalVolume = trades.sumOf { it.amount },
            totalProfitsDistributed = users.filter { !it.isAdmin }.sumOf { it.totalProfits },
            winRate = if (trades.isEmpty()) 0.0 else round2(trades.count { it.profitAmount > 0.0 } * 100.0 / trades.size),
            uptimeSeconds = (System.currentTimeMillis() - startedAt) / 1000
        )
    }

    private suspend fun approveDeposit(depositId: String): DepositRequest {
        val deposit = resolveDeposit(depositId)
        // Only PENDING deposits can be approved, so a second approval gives 409 and cannot credit
        // twice.
        if (deposit.status != "PENDING") {
            throw ApiRefusal(409, "already_processed", "Deposit ${deposit.id} is already ${deposit.status}")
        }
        val now = System.currentTimeMillis()
        // The credit comes before the status update; the mutex keeps other requests from seeing
        // the deposit still PENDING between the two steps.
        db.userDao().creditUserBalance(deposit.userId, deposit.amount)
        db.depositDao().updateDepositStatus(deposit.id, "CONFIRMED", now)
        db.userDao().getUserById(deposit.userId)?.let { user ->
            notify(
                user, "DEPOSIT",
                "تم تأكيد الإيداع", "Deposit Confirmed",
                "تمت إضافة ${money(deposit.amount)}$ (${deposit.currency}) إلى رصيدك.",
                "${money(deposit.amount)} USD (${deposit.currency}) was credited to your balance."
            )
        }
        // The method returns a local copy with the same status and time that were written through
        // the DAO.
        return deposit.copy(status = "CONFIRMED", confirmedAt = now)
    }

    private suspend fun rejectDeposit(depositId: String): DepositRequest {
        val deposit = resolveDeposit(depositId)
        if (deposit.status != "PENDING") {
            throw ApiRefusal(409, "already_processed", "Deposit ${deposit.id} is already ${deposit.status}")
        }
        val rejected = deposit.copy(status = "REJECTED")
        // The rejection is saved by inserting the changed copy under the same id. The balance is
        // not touched, since nothing was credited.
        db.depositDao().insertDeposit(rejected)
        db.userDao().getUserById(deposit.userId)?.let { user ->
            notify(
                user, "DEPOSIT",
                "تم رفض الإيداع", "Deposit Rejected",
                "تم رفض طلب إيداع ${money(deposit.amount)}$.",
                "Your deposit request of ${money(deposit.amount)} USD was rejected."
            )
        }
        return rejected
    }

    private suspend fun findPendingWithdrawal(withdrawalId: String): WithdrawalRequest {
        // Withdrawals are scanned by id. An unknown id gives 404 and any status other than PENDING
        // gives 409, so each withdrawal is settled once.
        val withdrawal = db.withdrawalDao().getAllWithdrawals().first().find { it.id == withdrawalId }
            ?: throw ApiRefusal(404, "not_found", "Withdrawal $withdrawalId not found")
        if (withdrawal.status != "PENDING") {
            throw ApiRefusal(409, "already_processed", "Withdrawal $withdrawalId is already ${withdrawal.status}")
        }
        return withdrawal
    }

    private suspend fun approveWithdrawal(withdrawalId: String): WithdrawalRequest {
        val withdrawal = findPendingWithdrawal(withdrawalId)
        // The amount was already taken from the balance when the withdrawal was created, so
        // completing it only changes the status.
        db.withdrawalDao().updateWithdrawalStatus(withdrawal.id, "COMPLETED")
        db.userDao().getUserById(withdrawal.userId)?.let { user ->
            notify(
                user, "WITHDRAWAL",
                "تم تنفيذ السحب", "Withdrawal Completed",
                "تم إرسال ${money(withdrawal.amount)}$ إلى ${withdrawal.walletAddress}.",
                "${money(withdrawal.amount)} USD was sent to ${withdrawal.walletAddress}."
            )
        }
        return withdrawal.copy(status = "COMPLETED")
    }

    private suspend fun rejectWithdrawal(withdrawalId: String): WithdrawalRequest {
        val withdrawal = findPendingWithdrawal(withdrawalId)
        db.withdrawalDao().updateWithdrawalStatus(withdrawal.id, "REJECTED")
        // This returns the amount held at creation to the user's balance.
        db.userDao().creditUserBalance(withdrawal.userId, withdrawal.amount)
        db.userDao().getUserById(withdrawal.userId)?.let { user ->
            notify(
                user, "WITHDRAWAL",
                "تم رفض السحب", "Withdrawal Rejected",
                "تم رفض طلب السحب وإعادة ${money(withdrawal.amount)}$ إلى رصيدك.",
                "Your withdrawal was rejected and ${money(withdrawal.amount)} USD was refunded to your balance."
            )
        }
        return withdrawal.copy(status = "REJECTED")
    }

    private suspend fun launchTrades(body: Map<String, Any>): AdminTriggerTradesResponse {
        val targetUserId = body.str("targetUserId")?.takeIf { it.isNotBlank() }
        // tradesCount defaults to 1 and is truncated, e.g. 2.9 gives 2; a value below 1 is then
        // refused.
        val tradesCount = body.num("tradesCount")?.toInt() ?: 1
        val percent = body.num("profitPercentagePerTrade") ?: 1.0
        if (tradesCount < 1) throw ApiRefusal(400, "bad_request", "tradesCount must be at least 1")
        // A named target is paid whatever its admin flag or balance; without one, only fundedUsers
        // are paid.
        val targets = if (targetUserId != null) listOf(requireUser(targetUserId)) else fundedUsers()
        var total = 0.0
        for (user in targets) {
            // Profits compound locally: each trade uses the balance plus the earlier profits. For
            // example, 1000 at 1% twice gives 10.00 then 10.10, 20.10 in total.
            var balance = user.balance
            repeat(tradesCount) {
                val profit = round2(balance * percent / 100.0)
                recordProfitTrade(user, balance, percent, profit)
                balance += profit
                total += profit
            }
        }
        return AdminTriggerTradesResponse(
            totalUsersBenefited = targets.size,
            totalProfitDistributed = round2(total),
            message = "$tradesCount trade(s) at $percent% launched for ${targets.size} user(s), ${money(total)} USD profit"
        )
    }

    private suspend fun triggerDailyTrades(body: Map<String, Any>): AdminTriggerTradesResponse {
        // Pays one trade per funded user at profitPercentage, or 3% when it is absent, on each
        // balance as read at the start.
        val percent = body.num("profitPercentage") ?: DAILY_YIELD_PERCENT
        val targets = fundedUsers()
        var total = 0.0
        for (user in targets) {
            val profit = round2(user.balance * percent / 100.0)
            recordProfitTrade(user, user.balance, percent, profit)
            total += profit
        }
        return AdminTriggerTradesResponse(
            totalUsersBenefited = targets.size,
            totalProfitDistributed = round2(total),
            message = "$percent% distributed to ${targets.size} user(s), ${money(total)} USD in total"
        )
    }

    /** The users that trades pay: every non-admin with a balance above zero. */
    private suspend fun fundedUsers(): List<User> =
        db.userDao().getAllUsers().first().filter { !it.isAdmin && it.balance > 0.0 }

    /** Writes a completed trade on the live pair, credits its profit and notifies the user. */
    private suspend fun recordProfitTrade(user: User, amount: Double, percent: Double, profit: Double) {
        // The trade uses whatever pair and price the ticker shows at this moment.
        val window = _liveActiveWindow.value
        val now = System.currentTimeMillis()
        // The exit price is the entry raised by the percent, e.g. an entry of 64850 at 1% gives
        // 65498.5. Every trade is stored as a completed BUY, and its order hash is a random UUID's
        // hex.
        db.tradeDao().insertTrade(
            TradeItem(
                id = newId("trd"),
                userId = user.id,
                pair = window.pair,
                type = "BUY",
                amount = amount,
                profitPercentage = percent,
                profitAmount = profit,
                entryPrice = window.currentPrice,
                exitPrice = window.currentPrice * (1 + percent / 100.0),
                orderHash = "0x" + UUID.randomUUID().toString().replace("-", ""),
                timestamp = now,
                isCompleted = true,
                formattedTime = SimpleDateFormat("HH:mm", Locale.US).format(Date(now))
            )
        )
        // Each profit is credited to the stored balance on its own, apart from the local balance
        // the caller tracks for compounding.
        db.userDao().addProfitToUser(user.id, profit)
        notify(
            user, "PROFIT",
            "صفقة ذكاء اصطناعي مكتملة", "AI Trade Completed",
            "صفقة ${window.pair} بنسبة $percent% أضافت ${money(profit)}$ إلى رصيدك.",
            "${window.pair} trade at $percent% added ${money(profit)} USD to your balance."
        )
    }

    // ─── Helpers ────────────────────────────────────────────────────────────

    private suspend fun requireUser(userId: String?): User {
        // A missing or blank id gives 400, and an id with no user gives 404.
        if (userId.isNullOrBlank()) throw ApiRefusal(400, "bad_request", "userId is required")
        return db.userDao().getUserById(userId) ?: throw ApiRefusal(404, "user_not_found", "User $userId not found")
    }

    private suspend fun resolveUser(userId: String?, email: String?): User {
        // userId takes precedence; the email is used only when userId is missing or blank, and it
        // is trimmed first.
        if (!userId.isNullOrBlank()) return requireUser(userId)
        if (email.isNullOrBlank()) throw ApiRefusal(400, "bad_request", "userId or email is required")
        return db.userDao().getUserByEmail(email.trim()) ?: throw ApiRefusal(404, "user_not_found", "No account with this email")
    }

    /** A deposit by id; "pending" stands for the oldest PENDING deposit. */
    private suspend fun resolveDeposit(depositId: String): DepositRequest {
        if (depositId == "pending") {
            // Takes the oldest pending deposit by createdAt; if none is pending, the answer is
            // 404.
            return db.depositDao().getPendingDeposits().first().minByOrNull { it.createdAt }
                ?: throw ApiRefusal(404, "not_found", "No pending deposit")
        }
        return db.depositDao().getDepositById(depositId) ?: throw ApiRefusal(404, "not_found", "Deposit $depositId not found")
    }

    /**
     * Stores one notification in the user's language; the type string is stored as given.
     */
    private suspend fun notify(user: User, type: String, titleAr: String, titleEn: String, messageAr: String, messageEn: String) {
        db.notificationDao().insertNotification(
            NotificationItem(
                id = newId("ntf"),
                userId = user.id,
                title = localized(user, titleAr, titleEn),
                message = localized(user, messageAr, messageEn),
                type = type
            )
        )
    }

    /**
     * Only exactly "en" selects English; any other value, including a blank one, gets Arabic.
     */
    private fun localized(user: User, ar: String, en: String): String = if (user.language == "en") en else ar

    /**
     * Passwords are read from and written to the preferences file, not Room.
     */
    private fun getPassword(userId: String): String? = prefs.getString(KEY_PASSWORD_PREFIX + userId, null)

    private fun setPassword(userId: String, password: String) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value, so an immediate login sees it.
        prefs.edit().putString(KEY_PASSWORD_PREFIX + userId, password).apply()
    }

    private suspend fun newReferralCode(): String {
        // Taken codes are uppercased and new codes are already uppercase, so the loop repeats only
        // on a real match. The alphabet has 32 characters, which gives 32^6 possible codes.
        val taken = db.userDao().getAllUsers().first().map { it.referralCode.uppercase(Locale.US) }.toSet()
        var code: String
        do {
            code = "TRAVO-" + randomString("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6)
        } while (code in taken)
        return code
    }

    /**
     * 0 to 4 invitees give SILVER, 5 to 14 give GOLD, and 15 or more give PLATINUM.
     */
    private fun tierFor(invitees: Int): String = when {
        invitees >= 15 -> "PLATINUM"
        invitees >= 5 -> "GOLD"
        else -> "SILVER"
    }

    /** Invitees still needed for the next tier; 0 at the top tier. */
    private fun nextTierRequirement(invitees: Int): Int = when {
        // Example: 3 invitees need 2 more for GOLD, 7 need 8 more for PLATINUM, and 15 or more
        // need 0.
        invitees >= 15 -> 0
        invitees >= 5 -> 15 - invitees
        else -> 5 - invitees
    }

    private fun depositAddressFor(currency: String): String {
        // The address is chosen by substring of the uppercased currency, checked in this order.
        // For example, "usdt (erc20)" takes the ETH branch and "USDT (TRC20)" takes the last one.
        val c = currency.uppercase(Locale.US)
        return when {
            "BTC" in c -> "bc1qtravo7x3k9m2v8n4p6q0r5s1t7u3w9y2z4a6c8e0"
            "ETH" in c || "ERC20" in c -> "0x7A3b9C1d5E8f2A4b6C0d3E7f9A1b5C8d2E4f6A0b"
            "BNB" in c || "BEP20" in c -> "bnb1travo8k2m4n6p8q0r2s4t6u8w0y2z4a6c8e0g2"
            else -> "TXk9Travo3mN5pQ7rS9tU1vW3xY5zA7bC9d"
        }
    }

    /**
     * An id is the prefix, an underscore and the first 12 hex digits of a random UUID.
     */
    private fun newId(prefix: String): String = prefix + "_" + UUID.randomUUID().toString().replace("-", "").take(12)

    /**
     * The token holds the user id followed by the full 32-digit hex of a random UUID.
     */
    private fun newToken(userId: String): String = "travo_" + userId + "_" + UUID.randomUUID().toString().replace("-", "")

    /**
     * Each character is picked on its own, so characters can repeat.
     */
    private fun randomString(alphabet: String, length: Int): String =
        (1..length).map { alphabet[Random.nextInt(alphabet.length)] }.joinToString("")

    /**
     * Rounds to two decimals with Math.round, with halves going up, e.g. 37.0368 becomes 37.04.
     */
    private fun round2(value: Double): Double = Math.round(value * 100.0) / 100.0

    /**
     * Formats with thousands separators and two decimals, e.g. 1234.5 gives 1,234.50.
     */
    private fun money(value: Double): String = String.format(Locale.US, "%,.2f", value)

    /**
     * A value below 10 in magnitude uses four decimals, e.g. 1.0874 stays 1.0874, while 64850
     * becomes 64850.00.
     */
    private fun fmtPrice(value: Double): String =
        if (abs(value) < 10.0) String.format(Locale.US, "%.4f", value) else String.format(Locale.US, "%.2f", value)

    /**
     * Non-string values are turned into text, e.g. a JSON number 5 arrives as the Double 5.0 and
     * reads as "5.0".
     */
    private fun Map<String, Any>.str(key: String): String? = when (val v = this[key]) {
        null -> null
        is String -> v
        else -> v.toString()
    }

    /**
     * Numeric strings are accepted too, e.g. "12.5" gives 12.5; anything else gives null.
     */
    private fun Map<String, Any>.num(key: String): Double? = when (val v = this[key]) {
        is Number -> v.toDouble()
        is String -> v.toDoubleOrNull()
        else -> null
    }

    /**
     * A string counts only if it is exactly "true" or "false"; "TRUE" or "yes" give null, which
     * callers treat as absent.
     */
    private fun Map<String, Any>.bool(key: String): Boolean? = when (val v = this[key]) {
        is Boolean -> v
        is String -> v.toBooleanStrictOrNull()
        else -> null
    }

    /**
     * A missing value becomes a 400 refusal that names the key.
     */
    private fun Map<String, Any>.reqStr(key: String): String =
        str(key) ?: throw ApiRefusal(400, "bad_request", "$key is required")

    /**
     * A missing or non-numeric value is refused with 400, naming the key.
     */
    private fun Map<String, Any>.reqNum(key: String): Double =
        num(key) ?: throw ApiRefusal(400, "bad_request", "$key is required")

}
