package com.example.ui.home

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.AiChatMessage
import com.example.data.model.AiSignal
import com.example.data.model.NotificationItem
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.ui.components.AiAssistantSheetItemContent
import com.example.ui.components.AlertsDefaultKey
import com.example.ui.components.AlertsItemContent
import com.example.ui.components.AlertsItemContentType
import com.example.ui.components.AlertsItemKey
import com.example.ui.components.`ComposableSingletons$TravoComponentsKt`
import com.example.ui.components.markAllAlertsRead
import com.example.ui.i18n.TravoI18n
import com.example.ui.i18n.TravoStrings
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextMuted
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.pow

private fun money(value: Double): String = String.format(Locale.US, "$%,.2f", value)

private fun price(value: Double): String =
    if (value < 10.0) String.format(Locale.US, "%.4f", value) else String.format(Locale.US, "%,.2f", value)

private fun mmss(seconds: Int): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

/**
 * The assistant's answer to [question], from the AI signals and the live trade window: the pair
 * named in the question (as "BTC/USDT", "BTC" or the window's asset name), else the live window's
 * pair. Arabic questions get an Arabic answer.
 */
fun aiAssistantReply(question: String, signals: List<AiSignal>, window: ActiveTradeWindow?): String {
    val arabic = question.any { it in '\u0600'..'\u06FF' }
    val pairs = (signals.map { it.pair } + listOfNotNull(window?.pair)).distinct()
    val asked = pairs.firstOrNull { pair ->
        val names = listOf(pair, pair.substringBefore("/")) +
            listOfNotNull(window?.assetName?.takeIf { window.pair == pair && it.isNotBlank() })
        names.any { Regex("(?<![A-Za-z])" + Regex.escape(it) + "(?![A-Za-z])", RegexOption.IGNORE_CASE).containsMatchIn(question) }
    }
    val pair = asked ?: window?.pair ?: signals.firstOrNull()?.pair
        ?: return if (arabic) "لا تتوفر بيانات السوق حالياً." else "No market data is available right now."
    val signal = signals.firstOrNull { it.pair == pair }
    val live = window?.takeIf { it.pair == pair }
    val lines = mutableListOf<String>()
    if (signal != null) {
        lines += if (arabic) {
            "$pair: إشارة ${signal.direction} بثقة ${signal.confidence}%، سعر الدخول ${price(signal.entryPrice)} والهدف ${price(signal.targetPrice)} (وقف الخسارة ${price(signal.stopLoss)})."
        } else {
            "$pair: ${signal.direction} signal with ${signal.confidence}% confidence, entry ${price(signal.entryPrice)}, target ${price(signal.targetPrice)} (stop ${price(signal.stopLoss)})."
        }
    } else {
        lines += if (arabic) "$pair: لا توجد إشارة AI لهذا الزوج الآن." else "$pair: no AI signal for this pair right now."
    }
    if (live != null) {
        val change = String.format(Locale.US, "%+.3f%%", live.priceChangePercent)
        lines += if (arabic) {
            "السعر المباشر ${price(live.currentPrice)} ($change)، تنتهي النافذة بعد ${mmss(live.remainingSeconds)}."
        } else {
            "Live price ${price(live.currentPrice)} ($change), window closes in ${mmss(live.remainingSeconds)}."
        }
    } else if (window != null) {
        lines += if (arabic) "النافذة المباشرة الآن على ${window.pair}." else "The live window is on ${window.pair} now."
    }
    return lines.joinToString(" ")
}

/** The user's earnings statement as plain text: totals, then one line per trade. */
private fun statementText(user: User?, trades: List<TradeItem>, strings: TravoStrings): String = buildString {
    appendLine(strings.generateStatement)
    appendLine("${user?.fullName.orEmpty()} (${user?.email.orEmpty()})")
    appendLine("${strings.totalBalance}: ${money(user?.balance ?: 0.0)}")
    appendLine("${strings.totalProfit}: ${money(user?.totalProfits ?: 0.0)}")
    appendLine("${strings.consecutiveDays}: ${user?.consecutiveDays ?: 0}")
    appendLine("${strings.recentActivity}: ${trades.size}")
    trades.forEach { t ->
        appendLine("${t.pair} +${money(t.profitAmount)} ${t.formattedTime.ifBlank { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(t.timestamp)) }}")
    }
}.trimEnd()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(onNavigate: (String) -> Unit) {
    val viewModel: HomeViewModel = viewModel()
    val repository = viewModel.repository
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val user by viewModel.userProfile.collectAsState()
    val strings = TravoI18n.getStrings(user?.language ?: "ar")
    // A plain value, so the activity rows read the same trades as the list's count and keys.
    val trades = viewModel.recentTrades.collectAsState().value
    val sentiment by viewModel.marketSentiment.collectAsState()
    val news by viewModel.cryptoNews.collectAsState()
    val isClaiming by viewModel.isClaimingYield.collectAsState()
    val window by repository.liveActiveWindowFlow.collectAsState()
    val activeId = repository.activeUserId.collectAsState()
    val notifications by remember(activeId.value) { repository.getNotificationsFlow(activeId.value) }
        .collectAsState(emptyList())
    val unreadCount by remember(activeId.value) { repository.getUnreadNotificationsCountFlow(activeId.value) }
        .collectAsState(0)

    val activityContent = ActivityRowItemContent(strings, trades, onNavigate)
    var claimMessage by remember { mutableStateOf<String?>(null) }
    var showNotifications by remember { mutableStateOf(false) }
    var showAssistant by remember { mutableStateOf(false) }
    var showCalculator by remember { mutableStateOf(false) }
    var showStatement by remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Top bar
        item {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { viewModel.toggleLanguage() }) { Text(strings.languageToggle) }
                Spacer(Modifier.weight(1f))
                IconButton(onClick = { onNavigate("history") }) {
                    Icon(Icons.Default.History, contentDescription = "History")
                }
                IconButton(onClick = { showNotifications = true }) {
                    BadgedBox(badge = { if (unreadCount > 0) Badge { Text("$unreadCount") } }) {
                        Icon(Icons.Default.Notifications, contentDescription = "Notifications")
                    }
                }
                IconButton(onClick = { onNavigate("profile") }) {
                    Icon(Icons.Default.Person, contentDescription = "Profile")
                }
            }
        }

        // Balance, profit, streak and the daily yield claim
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(strings.totalBalance, color = TravoTextMuted)
                    Text(money(user?.balance ?: 0.0), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    Text("${strings.totalProfit}: ${money(user?.totalProfits ?: 0.0)}", color = TravoProfitGreen)
                    Text("${strings.consecutiveDays}: ${user?.consecutiveDays ?: 0}")
                    Button(
                        onClick = { viewModel.claimDailyYield { _, message -> claimMessage = message } },
                        enabled = !isClaiming
                    ) { Text("جني أرباح اليوم 3% (Claim Today's 3% Profit)") }
                    claimMessage?.let { Text(it) }
                }
            }
        }

        // Tools
        item {
            Column {
                TextButton(onClick = { showAssistant = true }) { Text(strings.aiMarketBot) }
                TextButton(onClick = { showCalculator = true }) { Text(strings.compoundCalculator) }
                TextButton(onClick = { showStatement = true }) { Text(strings.generateStatement) }
            }
        }

        // Live trade window
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${strings.activeTradeNow} • ${strings.live}", fontWeight = FontWeight.Bold)
                    Text(window.pair)
                    Text(price(window.currentPrice), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(String.format(Locale.US, "%+.4f (%+.3f%%)", window.priceChange, window.priceChangePercent))
                    Text("${strings.remainingTime}: ${mmss(window.remainingSeconds)}")
                }
            }
        }

        // Recent activity
        item { Text(strings.recentActivity, fontWeight = FontWeight.Bold) }
        @Suppress("UNCHECKED_CAST")
        items(
            count = trades.size,
            key = ItemKeyAt({ (it as TradeItem).id }, trades) as (Int) -> Any,
            contentType = ItemContentTypeAt(DefaultItemKey, trades)
        ) { i -> activityContent(this, i) }

        // Market sentiment and news
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(strings.bullishSentiment, fontWeight = FontWeight.Bold)
                    Text("${sentiment.sentimentLabel} (${sentiment.fearGreedIndex}/100)")
                    Text("BTC ${sentiment.btcDominance}% • 24h ${sentiment.marketVolume24h}", color = TravoTextMuted)
                }
            }
        }
        items(count = news.size) { i ->
            Column(Modifier.padding(vertical = 4.dp)) {
                Text(news[i].title)
                Text("${news[i].source} • ${news[i].timeAgo} • ${news[i].sentiment}", color = TravoTextMuted, fontSize = 12.sp)
            }
        }
    }

    if (showNotifications) {
        ModalBottomSheet(
            onDismissRequest = { showNotifications = false },
            dragHandle = `ComposableSingletons$TravoComponentsKt`.sheetDragHandle
        ) {
            Column(Modifier.padding(horizontal = 16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("الإشعارات (Notifications) ($unreadCount)", fontWeight = FontWeight.Bold)
                    Spacer(Modifier.weight(1f))
                    `ComposableSingletons$TravoComponentsKt`.liveFeedLabel()
                }
                TextButton(
                    onClick = { scope.launch { markAllAlertsRead(repository, activeId) } },
                    content = `ComposableSingletons$TravoComponentsKt`.markAllReadLabel
                )
                LazyColumn(Modifier.heightIn(max = 480.dp)) {
                    items(
                        count = notifications.size,
                        key = AlertsItemKey({ (it as NotificationItem).id }, notifications),
                        contentType = AlertsItemContentType(AlertsDefaultKey, notifications)
                    ) { i -> AlertsItemContent(notifications, i, scope, repository) }
                    item(content = `ComposableSingletons$TravoComponentsKt`.coldWalletAlertContent)
                    item(content = `ComposableSingletons$TravoComponentsKt`.dailyProfitAlertContent)
                    item(content = `ComposableSingletons$TravoComponentsKt`.liquidityRadarAlertContent)
                }
            }
        }
    }

    if (showAssistant) {
        val messages = remember { mutableStateListOf<AiChatMessage>() }
        var question by remember { mutableStateOf("") }
        ModalBottomSheet(
            onDismissRequest = { showAssistant = false },
            dragHandle = `ComposableSingletons$TravoComponentsKt`.sheetDragHandle
        ) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                `ComposableSingletons$TravoComponentsKt`.aiMarketBotTitleContent()
                LazyColumn(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(count = messages.size) { i -> AiAssistantSheetItemContent(messages, i) }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = question,
                        onValueChange = { question = it },
                        modifier = Modifier.weight(1f),
                        placeholder = `ComposableSingletons$TravoComponentsKt`.askAiPlaceholderLabel
                    )
                    IconButton(
                        onClick = {
                            val asked = question.trim()
                            if (asked.isNotEmpty()) {
                                val time = SimpleDateFormat("HH:mm", Locale.US).format(Date())
                                messages += AiChatMessage("u${messages.size}", "USER", asked, time)
                                question = ""
                                scope.launch {
                                    val signals = repository.fetchAiSignals().getOrDefault(emptyList())
                                    val reply = aiAssistantReply(asked, signals, repository.liveActiveWindowFlow.value)
                                    messages += AiChatMessage("a${messages.size}", "AI", reply, time)
                                }
                            }
                        },
                        content = `ComposableSingletons$TravoComponentsKt`.sendIcon
                    )
                }
            }
        }
    }

    if (showCalculator) {
        var days by remember { mutableIntStateOf(30) }
        val balance = user?.balance ?: 0.0
        AlertDialog(
            onDismissRequest = { showCalculator = false },
            title = `ComposableSingletons$TravoComponentsKt`.compoundCalculatorTitleContent,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(selected = days == 30, onClick = { days = 30 }, label = `ComposableSingletons$TravoComponentsKt`.thirtyDaysLabel)
                        FilterChip(selected = days == 60, onClick = { days = 60 }, label = `ComposableSingletons$TravoComponentsKt`.sixtyDaysLabel)
                        FilterChip(selected = days == 90, onClick = { days = 90 }, label = `ComposableSingletons$TravoComponentsKt`.ninetyDaysLabel)
                    }
                    Text("${strings.totalBalance}: ${money(balance)}")
                    Text(money(balance * 1.03.pow(days)), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { showCalculator = false },
                    content = `ComposableSingletons$TravoComponentsKt`.closeCalculatorLabel
                )
            }
        )
    }

    if (showStatement) {
        val text = statementText(user, trades, strings)
        AlertDialog(
            onDismissRequest = { showStatement = false },
            title = { Text(strings.generateStatement) },
            text = { Text(text, modifier = Modifier.verticalScroll(rememberScrollState())) },
            confirmButton = {
                TextButton(
                    onClick = {
                        context.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND).apply {
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_TEXT, text)
                                },
                                null
                            )
                        )
                    },
                    content = `ComposableSingletons$TravoComponentsKt`.shareStatementLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showStatement = false },
                    content = `ComposableSingletons$TravoComponentsKt`.closeStatementLabel
                )
            }
        )
    }
}
