/*
 * Admin trade-launch body: a nullable target user, with one trade at 1.0 percent profit by
 * default.
 */
package com.example.data.remote

data class AdminLaunchTradesBody(
    val targetUserId: String?,
    val tradesCount: Int = 1,
    val profitPercentagePerTrade: Double = 1.0
)
