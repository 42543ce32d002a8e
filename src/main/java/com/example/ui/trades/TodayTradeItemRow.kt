/*
 * Draws one trade as a tappable row and provides the dollar and time formatting that TradesScreen
 * also uses. TodayTradeItemRow wraps the private TodayTradeRow in a composable lambda, then runs
 * it with the Composer and changed value its caller passes in. TradeItemContent is the caller that
 * supplies them. The right-hand column shows three lines: amount, profit and time. Time comes from
 * the trade's own text when present and is otherwise built from its timestamp.
 */
package com.example.ui.trades

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.example.data.model.TradeItem
import com.example.ui.components.CryptoLogo
import com.example.ui.i18n.TravoStrings
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted

/**
 * One trade row: pair, type, amount, profit and time; a tap calls onPress.
 */
@Composable
private fun TodayTradeRow(item: TradeItem, strings: TravoStrings, onPress: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onPress)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        CryptoLogo(item.pair, modifier = Modifier.size(32.dp))
        // weight(1f) gives this column all leftover width, which pushes the amount, profit and
        // time column against the end edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(item.pair, fontWeight = FontWeight.Bold, color = TravoTextDark)
            Text("${item.type} • ${strings.aiCompletedTrade}", fontSize = 12.sp, color = TravoTextMuted)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(formatUsd(item.amount), color = TravoTextDark)
            // The plus sign is added whatever the sign of profitAmount.
            Text("+" + formatUsd(item.profitAmount), color = TravoProfitGreen, fontWeight = FontWeight.Bold)
            Text(tradeTime(item), fontSize = 11.sp, color = TravoTextMuted)
        }
    }
}

/**
 * The compiled form TradeItemContent calls: runs the row with the caller's composer.
 */
fun TodayTradeItemRow(
    item: TradeItem,
    strings: TravoStrings,
    onPress: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    val row: @Composable () -> Unit = { TodayTradeRow(item, strings, onPress) }
    // A composable lambda is compiled to a Function2<Composer, Int, Any?>.
    @Suppress("UNCHECKED_CAST")
    ((row as Any) as (Composer, Int) -> Any?).invoke(composer, changed)
}

/**
 * Locale.US fixes a comma as the grouping mark and a dot as the decimal mark. For example, 1234.5
 * gives "$1,234.50".
 */
internal fun formatUsd(value: Double): String = String.format(Locale.US, "$%,.2f", value)

/**
 * A non-blank formattedTime wins. Otherwise the millisecond timestamp is formatted in the device's
 * default time zone. For example, 0 gives "1970-01-01 00:00" on a UTC device.
 */
internal fun tradeTime(item: TradeItem): String =
    item.formattedTime.ifBlank { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(item.timestamp)) }
