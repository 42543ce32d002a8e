package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted

/** One notification row: icon, title (bold while unread), message, time and an unread dot. */
@Composable
fun AlertNotificationItem(
    title: String,
    message: String,
    time: String,
    icon: ImageVector,
    iconColor: Color,
    isRead: Boolean,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = iconColor)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = TravoTextDark,
                fontWeight = if (isRead) FontWeight.Normal else FontWeight.Bold
            )
            Text(text = message, color = TravoTextMuted, fontSize = 12.sp)
            Text(text = time, color = TravoTextMuted, fontSize = 10.sp)
        }
        if (!isRead) {
            Spacer(Modifier.width(8.dp))
            Box(Modifier.size(8.dp).background(TravoCyan, CircleShape))
        }
    }
}
