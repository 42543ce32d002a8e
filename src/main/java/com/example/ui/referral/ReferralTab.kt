package com.example.ui.referral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.model.ReferralRecord
import com.example.data.remote.ReferralStatsResponse
import com.example.ui.i18n.TravoI18n
import com.example.ui.theme.TravoBackgroundLight
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted
import com.example.ui.theme.TravoVividBlue
import java.util.Locale

/** The referral tab: code to copy and share, tier, invitees, earnings and the bonus records. */
@Composable
fun ReferralTab() {
    val viewModel: ReferralViewModel = viewModel()
    val user by viewModel.userProfile.collectAsState()
    // A plain value, so the list's keys, content types and rows all read the same records.
    val records = viewModel.referralRecords.collectAsState().value
    val strings = TravoI18n.getStrings(user?.language ?: "ar")
    val context = LocalContext.current
    // The backend's stats carry the share link and the invites the next tier needs.
    val stats by produceState<ReferralStatsResponse?>(null, user?.id) {
        if (user != null) value = viewModel.repository.fetchReferralStats().getOrNull()
    }
    val code = user?.referralCode ?: ""
    val link = stats?.shareUrl?.takeIf { it.isNotBlank() } ?: "https://travo.example/ref/$code"
    val itemContent = remember(records, strings) { ReferralItemsContent(records, strings) }
    val keyAt = remember(records) { ReferralItemsKey({ (it as ReferralRecord).id }, records) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(TravoBackgroundLight),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(strings.yourReferralCode, color = TravoTextMuted, fontSize = 13.sp)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            code,
                            color = TravoTextDark,
                            fontWeight = FontWeight.Bold,
                            fontSize = 22.sp,
                            modifier = Modifier.weight(1f)
                        )
                        IconButton(onClick = {
                            context.getSystemService(ClipboardManager::class.java)
                                ?.setPrimaryClip(ClipData.newPlainText("referral code", code))
                        }) {
                            Icon(Icons.Default.ContentCopy, contentDescription = "Copy code", tint = TravoVividBlue)
                        }
                    }
                    Button(
                        onClick = {
                            val send = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, link)
                            }
                            context.startActivity(Intent.createChooser(send, strings.shareLink))
                        },
                        enabled = code.isNotBlank(),
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(strings.shareLink) }
                }
            }
        }

        item {
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("المستوى (Tier): ${user?.referralTier ?: ""}", color = TravoTextDark, fontWeight = FontWeight.Bold)
                    stats?.let {
                        Text(
                            "دعوات مطلوبة للمستوى التالي (Invites for next tier): ${it.nextTierInviteRequirement}",
                            color = TravoTextMuted,
                            fontSize = 12.sp
                        )
                    }
                    Text(
                        "مدعوون نشطون (Active invitees): ${user?.activeInviteesCount ?: 0}",
                        color = TravoTextDark
                    )
                    Text(strings.referralEarnings, color = TravoTextMuted, fontSize = 13.sp)
                    Text(
                        "$" + String.format(Locale.US, "%,.2f", user?.totalReferralEarnings ?: 0.0),
                        color = TravoProfitGreen,
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp
                    )
                }
            }
        }

        item(content = `ComposableSingletons$ReferralScreenKt`.vipMultiplierCardContent)

        if (records.isEmpty()) {
            item(content = `ComposableSingletons$ReferralScreenKt`.noEarningsCardContent)
        } else {
            items(
                count = records.size,
                key = { i -> keyAt(i)!! },
                contentType = ReferralItemsContentType(ReferralItemsDefaultKey, records)
            ) { i -> itemContent(this, i) }
        }
    }
}
