/*
 * Holds a market sentiment snapshot whose every field has a preset default.
 */
package com.example.data.model

data class MarketSentiment(
    val fearGreedIndex: Int = 74,
    val sentimentLabel: String = "Greed",
    val btcDominance: Double = 54.2,
    val marketVolume24h: String = "$92.4B"
)
