/*
 * Holds one withdrawal request to a wallet address; status defaults to PENDING and createdAt to
 * construction time in milliseconds.
 */
package com.example.data.model

data class WithdrawalRequest(
    val id: String,
    val userId: String,
    val amount: Double,
    val currency: String,
    val walletAddress: String,
    val status: String = "PENDING",
    val createdAt: Long = System.currentTimeMillis()
)
