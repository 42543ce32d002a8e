/*
 * Snapshot of one trading pair's price movement and chart points, with default trade size, profit
 * percent and countdown.
 */
package com.example.data.model

data class ActiveTradeWindow(
    val pair: String,
    val currentPrice: Double,
    val priceChange: Double,
    val priceChangePercent: Double,
    val tradeSize: Double = 1000.0,
    val expectedProfitPercent: Double = 3.0,
    val remainingSeconds: Int = 272,
    val candlePrices: List<Float> = emptyList(),
    val isLive: Boolean = true,
    val assetName: String = "",
    val assetSymbol: String = ""
)
