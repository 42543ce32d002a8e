/*
 * Immutable value holding a withdrawal's user, amount, currency and destination wallet address.
 */
package com.example.data.remote

data class CreateWithdrawalBody(
    val userId: String,
    val amount: Double,
    val currency: String,
    val walletAddress: String
)
