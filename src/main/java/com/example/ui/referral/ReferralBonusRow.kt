package com.example.ui.referral

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ReferralRecord
import com.example.ui.i18n.TravoStrings
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted
import java.util.Locale

/** One referral bonus: who, for what event, and the bonus earned. */
@Composable
fun ReferralBonusRow(record: ReferralRecord, strings: TravoStrings) {
    val type = record.eventType.uppercase(Locale.US)
    val event = when {
        type == "JOINED" || type.contains("SIGNUP") || type.contains("SIGN_UP") -> strings.joined
        type.contains("DEPOSIT") -> strings.firstDeposit1000
        else -> record.eventType
    }
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                Text(record.inviteeName, color = TravoTextDark, fontWeight = FontWeight.Bold)
                Text(event, color = TravoTextMuted, fontSize = 12.sp)
            }
            Text(
                "+$" + String.format(Locale.US, "%,.2f", record.bonusAmount),
                color = TravoProfitGreen,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
