/*
 * Immutable holder of aggregate user, deposit, trade and pending-request figures, compared and
 * copied by value.
 */
package com.example.data.model

/**
 * Only four fields lack defaults and must be passed.
 */
data class AdminSystemStats(
    val totalUsers: Int,
    val totalDeposits: Double,
    val totalActiveTradesToday: Int,
    val globalProfitRate: Double = 3.0,
    val pendingDepositCount: Int,
    val pendingWithdrawalCount: Int = 0,
    val pendingKycCount: Int = 0,
    val totalVolume: Double = 0.0,
    val totalProfitsDistributed: Double = 0.0,
    val winRate: Double = 98.4,
    val systemHealth: String = "OPTIMAL_OPERATIONAL",
    val uptimeSeconds: Long = 0
)
