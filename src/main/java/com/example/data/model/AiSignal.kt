/*
 * Immutable trading signal record; price fields and rsi default when omitted.
 */
package com.example.data.model

/**
 * type lives in the body, so equals and copy ignore it.
 */
data class AiSignal(
    val id: String,
    val pair: String,
    val direction: String,
    val confidence: Int,
    val timeFrame: String,
    val aiReasoning: String,
    val targetProfit: String,
    val entryPrice: Double = 0.0,
    val targetPrice: Double = 0.0,
    val stopLoss: Double = 0.0,
    val rsi: Int = 55
) {
    // Alias of direction
    val type: String get() = direction 
}
