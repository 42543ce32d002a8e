/*
 * Callback that stores the chosen pair and pre-fills the alert price text with a fixed value
 * picked for that pair.
 */
package com.example.ui.trades

import androidx.compose.runtime.MutableState

internal class SelectPairAndPrice(
    private val item: PairInfo,
    private val selectedPair: MutableState<String>,
    private val alertPriceText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedPair.value = item.pair
        // Exact string match. Four pair strings have their own preset, and any other string falls
        // through to the last one.
        alertPriceText.value =
            if (item.pair == "XAU/USD") {
                "2525.0"
            } else if (item.pair == "BTC/USDT") {
                "65500.0"
            } else if (item.pair == "ETH/USDT") {
                "3520.0"
            } else if (item.pair == "SOL/USDT") {
                "158.0"
            } else {
                "1.0950"
            }
    }
}
