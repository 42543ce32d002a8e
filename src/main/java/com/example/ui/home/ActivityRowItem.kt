package com.example.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.TradeItem
import com.example.ui.i18n.TravoStrings
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextMuted
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One recent-activity row: a completed AI trade, its pair, profit and time. */
@Composable
fun ActivityRowItem(trade: TradeItem, strings: TravoStrings, onClick: () -> Unit) {
    val time = trade.formattedTime.ifBlank {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(trade.timestamp))
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = strings.aiCompletedTrade, fontWeight = FontWeight.Bold)
            Text(text = trade.pair, color = TravoTextMuted, fontSize = 12.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = String.format(Locale.US, "+$%,.2f", trade.profitAmount),
                color = TravoProfitGreen,
                fontWeight = FontWeight.Bold
            )
            Text(text = time, color = TravoTextMuted, fontSize = 10.sp)
        }
    }
}
