/*
 * Pairs a deposit id with txHash, which defaults to "0x" followed by the construction-time epoch
 * milliseconds.
 */
package com.example.data.remote

data class NowPaymentsAutoVerifyBody(
    val depositId: String,
    val txHash: String = "0x" + System.currentTimeMillis()
)
