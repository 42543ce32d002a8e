/*
 * Result of a daily yield claim; fields other than success have defaults.
 */
package com.example.data.model

data class ClaimDailyYieldResponse(
    val success: Boolean,
    val profitEarned: Double = 0.0,
    val consecutiveDays: Int = 1,
    val message: String = "",
    val user: User? = null
)
