/*
 * Carries the ID of the single withdrawal that an admin action targets.
 */
package com.example.data.remote

data class AdminWithdrawalActionBody(
    val withdrawalId: String
)
