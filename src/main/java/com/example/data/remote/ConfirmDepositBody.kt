/*
 * Body that confirms one deposit, identified only by its ID.
 */
package com.example.data.remote

data class ConfirmDepositBody(
    val depositId: String
)
