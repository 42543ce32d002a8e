package com.example.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.TradeItem
import com.example.ui.i18n.TravoStrings

/**
 * Per-item body for the Recent Activity section. Each row renders an
 * [ActivityRowItem] whose click navigates to the trades screen.
 */
class ActivityRowItemContent(
    private val strings: TravoStrings,
    private val items: List<TradeItem>,
    private val onNavigateTo: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws.
        val trade = items[index]

        // Remembered per onNavigateTo, so recompositions hand the row the same click lambda; a new
        // onNavigateTo builds a fresh one.
        val onClick = remember(onNavigateTo) { { onNavigateTo("trades") } }

        ActivityRowItem(trade, strings, onClick)
    }
}
