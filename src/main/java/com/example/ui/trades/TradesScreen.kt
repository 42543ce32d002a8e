/*
 * Renders the trading tab as one LazyColumn. It holds a live trade window card with a price line,
 * trades split at local midnight into today and older, AI signals with a refresh action, a price
 * alert form and the alert list. Data comes from TradesViewModel StateFlows through
 * collectAsState, so each emission recomposes the screen. Remembered state holds the inspected
 * trade, the chosen alert pair, the target price text and the last alert message. inspectingTrade
 * is handed to both trade lists' content and also drives the detail dialog drawn after the list,
 * which shows whatever trade it holds.
 */
package com.example.ui.trades

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.util.Calendar
import java.util.Locale

import com.example.data.model.TradeItem
import com.example.ui.i18n.TravoI18n
import com.example.ui.theme.TravoBtcOrange
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoEthBlue
import com.example.ui.theme.TravoGold
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted
import com.example.ui.theme.TravoVividBlue

/**
 * The order here sets the chip order, and the first entry is the initial alert pair. Pair strings
 * must be unique because they serve as chip keys.
 */
private val alertPairs = listOf(
    PairInfo("BTC/USDT", "Bitcoin", "₿", TravoBtcOrange),
    PairInfo("ETH/USDT", "Ethereum", "Ξ", TravoEthBlue),
    PairInfo("SOL/USDT", "Solana", "◎", TravoCyan),
    PairInfo("XAU/USD", "Gold", "Au", TravoGold),
    PairInfo("EUR/USD", "Euro / Dollar", "€", TravoVividBlue),
)

/**
 * Prices under 10 get four decimals and no grouping, for example 1.08345 gives "1.0835". Larger
 * prices get grouping and two decimals, for example 64250.5 gives "64,250.50". Locale.US keeps the
 * dot decimal mark on every device.
 */
private fun formatPrice(price: Double): String =
    if (price < 10) String.format(Locale.US, "%.4f", price) else String.format(Locale.US, "%,.2f", price)

@Composable
fun TradesScreen() {
    val viewModel: TradesViewModel = viewModel()
    val user by viewModel.userProfile.collectAsState()
    val window by viewModel.activeWindow.collectAsState()
    val trades by viewModel.tradeHistory.collectAsState()
    val signals by viewModel.aiSignals.collectAsState()
    val alerts by viewModel.priceAlerts.collectAsState()
    // Strings fall back to "ar" until a profile with a language arrives.
    val strings = TravoI18n.getStrings(user?.language ?: "ar")

    // These values survive recomposition through remember but are reset if the composable leaves
    // the composition.
    val inspectingTrade = remember { mutableStateOf<TradeItem?>(null) }
    val selectedPair = remember { mutableStateOf(alertPairs[0].pair) }
    val alertPriceText = remember { mutableStateOf("") }
    val alertMessage = remember { mutableStateOf("") }

    // Rebuilt on every recomposition from the default time zone, so the split moves at local
    // midnight. For example, at 15:42 this gives today's 00:00:00.000 in millis.
    val startOfToday = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    // The two filters use >= and <, so each trade lands in exactly one list, and one stamped
    // exactly at midnight counts as today.
    val todayTrades = trades.filter { it.timestamp >= startOfToday }
    val olderTrades = trades.filter { it.timestamp < startOfToday }
    // Keys must be unique across the whole LazyColumn. Because of that, a trade id must not repeat
    // between the today and older lists.
    val tradeKey: (Any?) -> Any = { (it as TradeItem).id }

    LazyColumn(
        modifier = Modifier.fillMaxSize().testTag("trades_list"),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Live trade window
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(strings.activeTradeNow, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        if (window.isLive) Text(strings.live, color = TravoProfitGreen, fontWeight = FontWeight.Bold)
                    }
                    Text("${window.pair}  ${window.assetName}", color = TravoTextDark)
                    Text(
                        formatPrice(window.currentPrice),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.testTag("window_price")
                    )
                    // A zero change counts as up. The sign is printed separately and the absolute
                    // value is formatted. For example, a change of -0.5 with -1.234 percent gives
                    // "-0.5000 (-1.234%)", and %+ forces the percent's own sign.
                    val up = window.priceChange >= 0
                    Text(
                        String.format(Locale.US, "%s%s (%+.3f%%)", if (up) "+" else "-", formatPrice(kotlin.math.abs(window.priceChange)), window.priceChangePercent),
                        color = if (up) TravoProfitGreen else Color.Red
                    )
                    val candles = window.candlePrices
                    Canvas(modifier = Modifier.fillMaxWidth().height(80.dp)) {
                        // At least two points are needed to draw a segment. The guard also keeps
                        // min() and max() away from an empty list.
                        if (candles.size >= 2) {
                            val min = candles.min()
                            // When all candles are equal, the range falls back to 1 to avoid
                            // dividing by zero. Every point then maps to the bottom edge.
                            val range = (candles.max() - min).takeIf { it > 0f } ?: 1f
                            // Points are spread over the full width. For example, 5 candles on a
                            // 400px canvas give a stepX of 100.
                            val stepX = size.width / (candles.size - 1)
                            for (i in 1 until candles.size) {
                                // Canvas y grows downward, so 1 minus the normalised value puts
                                // higher prices higher. For example, with min 100 and max 110, a
                                // price of 105 sits at half the height.
                                drawLine(
                                    color = TravoCyan,
                                    start = Offset((i - 1) * stepX, size.height * (1 - (candles[i - 1] - min) / range)),
                                    end = Offset(i * stepX, size.height * (1 - (candles[i] - min) / range)),
                                    strokeWidth = 4f
                                )
                            }
                        }
                    }
                    Text("${strings.tradeSize}: ${formatUsd(window.tradeSize)}", color = TravoTextMuted)
                    Text("${strings.expectedProfit}: ${window.expectedProfitPercent}%", color = TravoTextMuted)
                    // Seconds are split into minutes and seconds, for example 125 gives "02:05".
                    // Minutes beyond 99 simply print more digits.
                    Text(
                        String.format(Locale.US, "%s: %02d:%02d", strings.remainingTime, window.remainingSeconds / 60, window.remainingSeconds % 60),
                        color = TravoTextDark
                    )
                }
            }
        }

        // Today's trades, then the older history
        item { Text(strings.aiTradesToday, fontWeight = FontWeight.Bold, fontSize = 18.sp) }
        // The content is built once per list, with that list and the shared inspectingTrade, and
        // is then called for each index with the item scope, currentComposer and 0.
        val todayContent = TradeItemContent(todayTrades, strings, inspectingTrade)
        // The count, the key helper, the content type helper and the content all take todayTrades,
        // so index i refers to the same trade in each.
        items(
            count = todayTrades.size,
            key = ItemKeyAt(tradeKey, todayTrades),
            contentType = ItemContentTypeAt(DefaultItemKey, todayTrades)
        ) { i -> todayContent(this, i, currentComposer, 0) }
        // The history header and items appear only when older trades exist, while today's header
        // always shows, even with no trades.
        if (olderTrades.isNotEmpty()) {
            item { Text("سجل الصفقات (Trade History)", fontWeight = FontWeight.Bold, fontSize = 18.sp) }
            val historyContent = TradeItemContent(olderTrades, strings, inspectingTrade)
            items(
                count = olderTrades.size,
                key = ItemKeyAt(tradeKey, olderTrades),
                contentType = ItemContentTypeAt(DefaultItemKey, olderTrades)
            ) { i -> historyContent(this, i, currentComposer, 0) }
        }

        // AI signals
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("توصيات الذكاء الاصطناعي (AI Signals)", fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.weight(1f))
                // A refresh only asks the view model for signals. New cards appear when aiSignals
                // emits.
                TextButton(onClick = { viewModel.fetchAiSignals() }) { Text("تحديث (Refresh)") }
            }
        }
        // The "signal_" prefix keeps these keys apart from the "alert_" keys in the same
        // LazyColumn.
        items(count = signals.size, key = { "signal_" + signals[it].id }) { i ->
            val s = signals[i]
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Row {
                        Text(s.pair, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        // The direction is upper-cased before the match, so "sell" and "Sell" also
                        // show red. Any other direction shows green.
                        Text(s.direction, color = if (s.direction.uppercase() == "SELL") Color.Red else TravoProfitGreen)
                    }
                    Text("${strings.aiSignalConfidence}: ${s.confidence}%", color = TravoTextMuted)
                    Text(s.aiReasoning, color = TravoTextDark)
                }
            }
        }

        // Price alerts
        item { Text(strings.priceAlerts, fontWeight = FontWeight.Bold, fontSize = 18.sp) }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.testTag("pair_chips")) {
                // Chips are keyed by pair string. Each chip receives selectedPair and
                // alertPriceText, the same holders the form below reads.
                items(
                    count = alertPairs.size,
                    key = InnerItemKeyAt({ (it as PairInfo).pair }, alertPairs),
                    contentType = InnerItemContentTypeAt(InnerDefaultItemKey, alertPairs)
                ) { i -> TradesScreenPairItem(alertPairs, i, selectedPair, alertPriceText) }
            }
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // This is null if selectedPair matches no listed pair, and then the suggested
                // price button is hidden.
                val selectedInfo = alertPairs.firstOrNull { it.pair == selectedPair.value }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(selectedPair.value, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    if (selectedInfo != null) {
                        TextButton(onClick = SelectPairAndPrice(selectedInfo, selectedPair, alertPriceText)) {
                            Text("السعر المقترح (Suggested Price)")
                        }
                    }
                }
                OutlinedTextField(
                    value = alertPriceText.value,
                    onValueChange = { alertPriceText.value = it },
                    label = { Text("السعر المستهدف (Target Price)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Text is trimmed before parsing, so " 65000 " gives 65000.0. Blank or non-numeric
                // text such as "abc" only sets an error message and never reaches the view model.
                Button(
                    onClick = {
                        val target = alertPriceText.value.trim().toDoubleOrNull()
                        if (target == null) {
                            alertMessage.value = "أدخل سعراً مستهدفاً صحيحاً (Enter a valid target price)"
                        } else {
                            // The result message is shown whether the call succeeds or fails, but
                            // the price field is cleared only when ok is true.
                            viewModel.addPriceAlert(selectedPair.value, target) { ok, message ->
                                alertMessage.value = message
                                if (ok) alertPriceText.value = ""
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text(strings.setPriceAlert) }
                // The message stays until the next attempt replaces it. A blank message hides the
                // line.
                if (alertMessage.value.isNotBlank()) Text(alertMessage.value, color = TravoTextMuted)
            }
        }
        // Each alert row is keyed by its id. Deleting goes through the view model, and the row
        // disappears when priceAlerts emits without it.
        items(count = alerts.size, key = { "alert_" + alerts[it].id }) { i ->
            val a = alerts[i]
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Text(
                    "${a.pair}  ${a.condition}  ${formatPrice(a.targetPrice)}" + if (a.isTriggered) "  ✓ تم التنبيه (Triggered)" else "",
                    modifier = Modifier.weight(1f),
                    color = if (a.isTriggered) TravoProfitGreen else TravoTextDark
                )
                IconButton(onClick = { viewModel.deletePriceAlert(a.id) }) {
                    Icon(Icons.Filled.Delete, contentDescription = "Delete alert")
                }
            }
        }
    }

    // The state is copied to a local value so the null check smart-casts inside the dialog
    // lambdas.
    val inspected = inspectingTrade.value
    if (inspected != null) {
        // Both dismissing the dialog and pressing Close clear the inspected trade, which removes
        // the dialog on the next recomposition.
        AlertDialog(
            onDismissRequest = { inspectingTrade.value = null },
            confirmButton = { TextButton(onClick = { inspectingTrade.value = null }) { Text("إغلاق (Close)") } },
            title = { Text(inspected.pair) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("النوع (Type): ${inspected.type}")
                    Text("${strings.tradeSize}: ${formatUsd(inspected.amount)}")
                    Text("الربح (Profit): +${formatUsd(inspected.profitAmount)} (${inspected.profitPercentage}%)")
                    Text("سعر الدخول (Entry Price): ${formatPrice(inspected.entryPrice)}")
                    Text("سعر الخروج (Exit Price): ${formatPrice(inspected.exitPrice)}")
                    Text("الاستراتيجية (Strategy): ${inspected.strategyName}")
                    Text("المدة (Duration): ${inspected.duration}")
                    Text("رقم الأمر (Order ID): ${inspected.orderHash}")
                    // The same fallback as the list row applies here: formattedTime if set,
                    // otherwise the formatted timestamp.
                    Text(tradeTime(inspected), color = TravoTextMuted)
                }
            }
        )
    }
}
