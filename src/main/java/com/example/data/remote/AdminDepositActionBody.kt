/*
 * Carries the ID of the single deposit that an admin action targets.
 */
package com.example.data.remote

data class AdminDepositActionBody(
    val depositId: String
)
