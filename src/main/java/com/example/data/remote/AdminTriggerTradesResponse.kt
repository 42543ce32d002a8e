/*
 * Trigger result giving users affected, total profit distributed and a message.
 */
package com.example.data.remote

data class AdminTriggerTradesResponse(
    val totalUsersBenefited: Int,
    val totalProfitDistributed: Double,
    val message: String
)
