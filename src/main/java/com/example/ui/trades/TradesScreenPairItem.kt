/*
 * Renders one tappable chip for a trading pair inside a lazy list item, styled by whether its pair
 * matches the shared selected-pair state. Tapping it writes the pair into that state and clears
 * the alert price text, so every chip reading the same state recomposes with the new highlight.
 */
package com.example.ui.trades

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.components.CryptoLogo
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoDarkNavy
import com.example.ui.theme.TravoTextDark

/**
 * The caller must pass an index within the bounds of items, since items[index] throws otherwise.
 * Both MutableState arguments are owned by the caller and are written on tap.
 */
@Composable
fun LazyItemScope.TradesScreenPairItem(
    items: List<PairInfo>,
    index: Int,
    selectedPair: MutableState<String>,
    alertPriceText: MutableState<String>
) {
                val pairInfo = items[index]
                // Selection compares pair strings. If selectedPair holds the same string as this
                // pair, the chip gets a navy background, a cyan border and bold white text.
                // Duplicate pair strings in items would all show as selected.
                val isSelected = pairInfo.pair == selectedPair.value
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (isSelected) TravoDarkNavy else Color.White)
                        .border(
                            1.dp,
                            if (isSelected) TravoCyan else Color(0xFFE2E8F0),
                            RoundedCornerShape(16.dp)
                        )
                        .clickable {
                            // Setting the selection here recomposes every chip that reads
                            // selectedPair, so only the tapped chip stays highlighted.
                            selectedPair.value = pairInfo.pair
                            // The alert text is cleared on every tap, even on the chip that is
                            // already selected, which discards any price typed for it.
                            alertPriceText.value = ""
                        }
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                        .testTag("pair_chip_${pairInfo.pair}"),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The logo is looked up by the same pair string and sits 8dp from the
                        // label because of the Row spacing.
                        CryptoLogo(pairInfo.pair, modifier = Modifier.size(20.dp))
                        Text(
                            pairInfo.pair,
                            fontSize = 13.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                            color = if (isSelected) Color.White else TravoTextDark
                        )
                    }
                }
}
