/*
 * Tracks one deposit by a user to a deposit address, with its status.
 */
package com.example.data.model

data class DepositRequest(
    val id: String,
    val userId: String,
    val amount: Double,
    val currency: String,
    val depositAddress: String,
    val status: String,
    val txHash: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val confirmedAt: Long? = null
)
