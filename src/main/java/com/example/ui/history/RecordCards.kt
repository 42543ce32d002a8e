package com.example.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DepositRequest
import com.example.data.model.TradeItem
import com.example.data.model.WithdrawalRequest
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun DepositRecordCard(d: DepositRequest) {
    RecordCard(
        kind = "إيداع (Deposit)",
        id = d.id,
        amount = "+${money(d.amount)}",
        amountColor = TravoProfitGreen,
        detail = d.currency,
        status = d.status,
        time = d.createdAt
    )
}

@Composable
fun WithdrawalRecordCard(w: WithdrawalRequest) {
    RecordCard(
        kind = "سحب (Withdrawal)",
        id = w.id,
        amount = "-${money(w.amount)}",
        amountColor = TravoTextDark,
        detail = w.currency,
        status = w.status,
        time = w.createdAt
    )
}

@Composable
fun TradeGainRecordCard(t: TradeItem) {
    RecordCard(
        kind = "ربح صفقة (Trade Gain)",
        id = t.id,
        amount = "+${money(t.profitAmount)}",
        amountColor = TravoProfitGreen,
        detail = t.pair,
        status = tradeStatus(t),
        time = t.timestamp
    )
}

/** The status a trade shows and is searched by. */
internal fun tradeStatus(t: TradeItem): String = if (t.isCompleted) "COMPLETED" else "ACTIVE"

private fun money(value: Double): String = String.format(Locale.US, "%,.2f", value)

@Composable
private fun RecordCard(
    kind: String,
    id: String,
    amount: String,
    amountColor: Color,
    detail: String,
    status: String,
    time: Long
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(kind, color = TravoTextDark, fontWeight = FontWeight.Bold)
                Text(amount, color = amountColor, fontWeight = FontWeight.Bold)
            }
            Text(id, color = TravoTextMuted, fontSize = 12.sp)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("$detail • $status", color = TravoTextMuted, fontSize = 12.sp)
                Text(
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(time)),
                    color = TravoTextMuted,
                    fontSize = 12.sp
                )
            }
        }
    }
}
