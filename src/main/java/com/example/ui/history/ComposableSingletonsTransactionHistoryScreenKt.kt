/*
 * Supplies the fixed icon and empty-state composable lambdas for the transaction history UI, each
 * held as a property of a singleton object so that every caller receives the same lambda instance
 * instead of building a new one. The four icon lambdas each draw a single Material icon with a
 * fixed content description and theme tint. The empty-state pieces are layered: emptyHistoryItem
 * draws a card, and that card's body is emptyHistoryContent. Nothing here holds mutable state or
 * takes parameters.
 */
package com.example.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted

object ComposableSingletonsTransactionHistoryScreenKt {
    /**
     * White tint, unlike the other three icons, which take their tints from theme colors; the
     * "Back" description is the label accessibility services read.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "Refresh", tint = TravoCyan)
    }

    /**
     * The search and clear icons share the muted tint.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, "Search", tint = TravoTextMuted)
    }

    internal val clearIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, "Clear", tint = TravoTextMuted)
    }

    // Body of the card shown when no transaction matches the current filter
    internal val emptyHistoryContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A 48dp icon sits above both texts, separated by the column's 8dp spacing.
            Icon(
                Icons.AutoMirrored.Filled.ReceiptLong, "Empty", Modifier.size(48.dp), tint = TravoTextMuted
            )

            // The primary message is dark and semibold, while the next text is smaller and muted;
            // centering keeps wrapped lines balanced.
            Text(
                "لا توجد سجلات معاملات مطابقة للفلتر والتصفية الحالية",
                color = TravoTextDark,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )

            Text(
                "قم بإجراء إيداع، سحب، أو إطلاق صفقات لعرض السجلات هنا.",
                color = TravoTextMuted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * The LazyItemScope receiver lets this be used as a lazy list item body. Card's content slot
     * takes a ColumnScope lambda, so emptyHistoryContent is passed as is. It must stay declared
     * above this property, because object properties initialize in order and a later declaration
     * would still be null here.
     */
    internal val emptyHistoryItem: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            content = emptyHistoryContent
        )
    }
}
