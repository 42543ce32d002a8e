/*
 * Picks one message from the list by index and decides from its sender whether it is an AI reply.
 * It then wraps AiAssistantMessageContent in a colored, width-capped bubble aligned within a
 * full-width row.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.AiChatMessage
import com.example.ui.theme.TravoDarkNavy
import com.example.ui.theme.TravoVividBlue

// Chat bubble for one message: AI replies sit at the start, user messages at the end.
@Composable
internal fun AiAssistantSheetItemContent(
    items: List<AiChatMessage>,
    index: Int
) {
    val item = items[index]
    // Only the exact string "AI" counts as an AI sender; any other value, including different
    // casing, is drawn as a user bubble.
    val isAi = item.sender == "AI"
    val alignment = if (isAi) Alignment.CenterStart else Alignment.CenterEnd
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = alignment
    ) {
        // The 240dp cap makes long messages wrap instead of stretching across the row.
        Surface(
            modifier = Modifier
                .widthIn(max = 240.dp),
            shape = RoundedCornerShape(12.dp),
            color = if (isAi) {
                TravoDarkNavy
            } else {
                TravoVividBlue
            }
        ) {
            AiAssistantMessageContent(item)
        }
    }
}
