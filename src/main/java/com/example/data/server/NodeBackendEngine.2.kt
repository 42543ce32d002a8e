package com.example.data.server

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ActiveTradeWindow
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Node.js / Express.js backend emulation.
 * Works by intercepting HTTP requests at the application level (OkHttp)
 * and routing them either to a live Node.js server (when one is set)
 * or to the embedded coroutines + Room SQLite database virtual Node.js backend.
 */
class NodeBackendEngine(private val context: Context) : Interceptor {

    companion object {
        const val DEFAULT_EMULATOR_IP = "http://10.0.2.2:3000"
        const val DEFAULT_LOCALHOST_IP = "http://127.0.0.1:3000"
    }

    private val db = TravoDatabase.getInstance(context)
    private val prefs = context.getSharedPreferences("launchers_simulator", Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope and the other
     * work in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    private val _connectionState = MutableStateFlow(
        ServerConnectionState(
            type = ServerConnectionType.OFFLINE_EMBEDDED,
            lastSuccessful = System.currentTimeMillis()
        )
    )
    val connectionState = _connectionState.asStateFlow()

    @Volatile
    private var liveServerBaseUrl: String? = null

    private val liveHttpClient = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    private val _liveActiveWindow = MutableStateFlow<ActiveTradeWindow>(
        ActiveTradeWindow(
            symbol = "BTC/USDT",
            assetIcon = "₿",
            assetName = "Bitcoin",
            currentPrice = 64850.0,
            seedCandles = listOf(64420.0f, 64480.0f, 64530.0f, 64610.0f, 64790.0f, 64850.0f)
        )
    )
    val activeWindow = _liveActiveWindow.asStateFlow()

    /**
     * Real-time asset price ticker: updates the active trade window every second
     * and rotates to the next asset when the window runs out.
     */
    private fun startRealTimePriceTicker() {
        scope.launch {
            val assets = listOf("BTC/USDT", "ETH/USDT", "SOL/USDT", "XAU/USD", "EUR/USD")
            var currentAssetIdx = 0
            // The first window is 272 seconds; every later window is 300.
            var windowTimeLeft = 272 

            while (isActive) {
                delay(1000)
                windowTimeLeft--

                if (windowTimeLeft <= 0) {
                    currentAssetIdx = (currentAssetIdx + 1) % assets.size
                    windowTimeLeft = 300
                }

                val currentVal = _liveActiveWindow.value
                val asset = assets[currentAssetIdx]
                
                // Synthesize random price steps based on asset
                val (base, assetFullName, icon) = when (asset) {
                    "BTC/USDT" -> Triple(64850.0, "Bitcoin", "₿")
                    "ETH/USDT" -> Triple(3490.0, "Ethereum", "Ξ")
                    "SOL/USDT" -> Triple(145.8, "Solana", "◎")
                    "XAU/USD" -> Triple(2388.50, "Gold (Ounce)", "🪙")
                    else -> Triple(1.0874, "Euro / Dollar", "€")
                }

                // The factor lies in [-0.48, 0.52), so steps lean slightly upward. For BTC (base
                // 64850) a step lies in [-31.1, 33.7), or about ±0.05%. Each price is base plus
                // one step, so it never drifts away from base.
                val priceDelta = (Random.nextDouble() - 0.48) * (base * 0.001)
                val nextPrice = base + priceDelta
                val percent = (priceDelta / base) * 100.0

                val candlesClone = currentVal.candlePrices.toMutableList()
                // Drops the oldest price first so the list holds at most 12.
                if (candlesClone.size >= 12) candlesClone.removeAt(0)
                candlesClone.add(nextPrice.toFloat())

                val updated = currentVal.copy(
                    symbol = asset,
                    assetName = assetFullName,
                    assetIcon = icon,
                    currentPrice = nextPrice,
                    priceChange = priceDelta,
                    priceChangePercent = percent,
                    timeRemaining = windowTimeLeft,
                    candlePrices = candlesClone
                )

                _liveActiveWindow.value = updated

                // Every 30 seconds, sync window to the DB
                if (windowTimeLeft % 30 == 0) {
                    // This fires on multiples of 30, including the rotation tick (300). From the
                    // 272 start, the first save happens at 270, two seconds in.
                    db.activeTradeWindowDao().insertActiveWindow(updated)
                }
            }
        }
    }

    /**
     * Every instance starts its own ticker as soon as it is constructed.
     */
    init {
        startRealTimePriceTicker()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        val method = request.method

        // 1. Route to the live server if one is set
        val activeBase = liveServerBaseUrl
        if (activeBase != null) {
            try {
                val query = request.url.encodedQuery
                val targetUrl = if (query != null) {
                    "$activeBase$path?$query"
                } else {
                    "$activeBase$path"
                }

                val liveReq = request.newBuilder().url(targetUrl).build()
                val liveCall = liveHttpClient.newCall(liveReq).execute()
                // Success and 4xx responses go back to the caller. A 5xx response is closed and
                // served by the embedded backend instead, without marking the server as lost.
                if (liveCall.isSuccessful || liveCall.code in 400..499) {
                    return liveCall
                } else {
                    liveCall.close()
                }
            } catch (e: Exception) {
                // Connection lost, fall back to local virtual Node.js server
                liveServerBaseUrl = null
                _connectionState.value = ServerConnectionState(
                    type = ServerConnectionType.OFFLINE_EMBEDDED,
                    lastSuccessful = System.currentTimeMillis()
                )
            }
        }

        // 2. Route to the embedded, fully offline local virtual backend
        val resStr = runBlocking(Dispatchers.IO) {
            handleApiRequest(path, method, request)
        }

        // Serialize response back to standard format JSON
        val contentType = "application/json".toMediaType()
        val bodyStr = moshi.adapter(Any::class.java).toJson(resStr)

        // The embedded backend always answers 200.
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .body(bodyStr.toResponseBody(contentType))
            .build()
    }

    /**
     * A missing, malformed or non-object body ends in an empty map rather than an exception.
     */
    private fun readRequestBodyJson(request: Request): Map<String, Any> {
        return try {
            val buffer = Buffer()
            request.body?.writeTo(buffer)
            val text = buffer.readUtf8()
            val type = Map::class.java
            val adapter = moshi.adapter<Map<*, *>>(type)
            (adapter.fromJson(text) as? Map<String, Any>) ?: emptyMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }

}
