/*
 * Renders one chat message's text in white at 12sp with a 16sp line height inside a padded column.
 * It draws no background, so the caller supplies the bubble color behind it.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.AiChatMessage

@Composable
internal fun AiAssistantMessageContent(
    item: AiChatMessage,
    modifier: Modifier = Modifier
) {
    // Padding comes after the caller's modifier, so the 10dp spacing sits inside whatever size the
    // caller sets.
    Column(
        modifier = modifier
            .padding(10.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = item.text,
            color = Color.White,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
    }
}
