/*
 * Records one trade; most fields have defaults, so callers need only pass id, userId, pair, amount
 * and profitAmount.
 */
package com.example.data.model

data class TradeItem(
    val id: String,
    val userId: String,
    val pair: String,
    val type: String = "BUY",
    val amount: Double,
    val profitPercentage: Double = 3.0, // 3.0%
    val profitAmount: Double,
    val entryPrice: Double = 0.0,
    val exitPrice: Double = 0.0,
    val strategyName: String = "Travo Neural HFT Scalper",
    val duration: String = "24m",
    val orderHash: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val isCompleted: Boolean = true,
    val formattedTime: String = ""
)
