/*
 * Turns one notification into its icon, tint, relative time label and click handler, then hands
 * them to AlertNotificationItem. An unknown type falls back to the generic notifications icon with
 * a cyan tint. Clicking goes through NotificationClickAction, which marks the notification read
 * through the repository in the given scope.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Output
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.example.data.model.NotificationItem
import com.example.data.repository.TravoRepository
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoVividBlue

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun AlertsItemContent(
    items: List<NotificationItem>,
    index: Int,
    coroutineScope: CoroutineScope,
    repository: TravoRepository
) {
    val notif = items[index]
    val icon = when (notif.type) {
        "DEPOSIT" -> Icons.Default.AccountBalanceWallet
        "PROFIT" -> Icons.Default.MonetizationOn
        "WITHDRAWAL" -> Icons.Default.Output
        "KYC" -> Icons.Default.VerifiedUser
        else -> Icons.Default.Notifications
    }
    val iconTint = when (notif.type) {
        "DEPOSIT" -> TravoCyan
        "PROFIT" -> TravoProfitGreen
        "WITHDRAWAL" -> TravoVividBlue
        "KYC" -> Color(0xFF8B5CF6)
        else -> TravoCyan
    }

    // Calculate relative time
    val timeText = remember(notif.createdAt) {
        val nowMillis = System.currentTimeMillis()
        // Integer division truncates, so a gap of 150 minutes shows as 2 hours and a gap of 1440
        // minutes switches to days. A createdAt in the future gives a negative diff, which falls
        // into the first branch.
        val diffMinutes = (nowMillis - notif.createdAt) / (1000 * 60)
        when {
            diffMinutes < 1 -> "الآن"
            diffMinutes < 60 -> "منذ $diffMinutes دقيقة"
            diffMinutes < 1440 -> "منذ ${diffMinutes / 60} ساعة"
            else -> "منذ ${diffMinutes / 1440} يوم"
        }
    }
    AlertNotificationItem(
        title = notif.title,
        message = notif.message,
        time = timeText,
        icon = icon,
        iconColor = iconTint,
        isRead = notif.isRead,
        onClick = remember(notif, coroutineScope, repository) {
            NotificationClickAction(notif, coroutineScope, repository)
        }
    )
}
