/*
 * Admin trade-trigger request, where profitPercentage defaults to 3.0 when omitted.
 */
package com.example.data.remote

data class AdminTriggerTradesRequest(
    val profitPercentage: Double = 3.0
)
