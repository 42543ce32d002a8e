/*
 * Composes one row of a lazy trade list. It reads the trade at the given index and remembers a
 * press callback that writes that trade into the shared inspectingTrade state. It then hands the
 * trade, strings and callback to TodayTradeItemRow. Change bits for scope and index decide whether
 * the row is composed again or keeps its previous output.
 */
package com.example.ui.trades

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.data.model.TradeItem
import com.example.ui.i18n.TravoStrings

class TradeItemContent(
    private val items: List<TradeItem>,
    private val strings: TravoStrings,
    private val inspectingTrade: MutableState<TradeItem?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty: Int = changed
        // When the caller gave no change state for scope, the composer is asked: 4 means changed
        // and 2 means unchanged. Index is handled the same way with 32 and 16.
        if (changed and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The row is skipped only if dirty masked by 147 is exactly 146 and the composer is
        // skipping. For example, changed = 0 with both inputs unchanged gives dirty 18, which
        // masks to 18, so the row is still composed.
        if (dirty and 147 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                )
            }
            val item: TradeItem = items[index]
            composer.startReplaceGroup(524650298)
            sourceInformation(composer, "C*736@37091L26,733@36958L181:TradesScreen.kt#8k8ebs")
            sourceInformationMarkerStart(composer, 2095138286, "CC(remember):TradesScreen.kt#9igjgp")
            // The press handler is rebuilt only when the row's trade changes.
            val itemChanged = composer.changed(item)
            var onPress = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, as on first composition.
            if (itemChanged || onPress === Composer.Empty) {
                onPress = InspectTradeAction(item, inspectingTrade)
                composer.updateRememberedValue(onPress)
            }
            sourceInformationMarkerEnd(composer)
            @Suppress("UNCHECKED_CAST")
            TodayTradeItemRow(
                item = item,
                strings = strings,
                onPress = onPress as () -> Unit,
                composer,
                0,
            )
            // Closes the group opened before the remember block. Every composing pass must end it,
            // or the group structure breaks.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the row's previous output unchanged.
            composer.skipToGroupEnd()
        }
    }
}
