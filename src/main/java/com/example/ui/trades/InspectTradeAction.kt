/*
 * Callback that writes its captured trade into the shared inspectingTrade state, where every
 * reader of that state sees it.
 */
package com.example.ui.trades

import androidx.compose.runtime.MutableState

import com.example.data.model.TradeItem

internal class InspectTradeAction(
    private val item: TradeItem,
    private val inspectingTrade: MutableState<TradeItem?>,
) : () -> Unit {
    override fun invoke() {
        inspectingTrade.value = item
    }
}
