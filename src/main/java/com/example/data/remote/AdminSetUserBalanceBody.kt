/*
 * Admin request body pairing a user ID with the balance to set.
 */
package com.example.data.remote

data class AdminSetUserBalanceBody(
    val userId: String,
    val newBalance: Double
)
