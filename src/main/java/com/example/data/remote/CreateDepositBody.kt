/*
 * Deposit creation body giving the owning user ID, amount and currency string.
 */
package com.example.data.remote

data class CreateDepositBody(
    val userId: String,
    val amount: Double,
    val currency: String
)
