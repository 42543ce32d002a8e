/*
 * Body naming a deposit and a flag for whether it is approved.
 */
package com.example.data.remote

data class ApproveDepositBody(
    val depositId: String,
    val approved: Boolean
)
