/*
 * Password reset reply; temporaryPassword is null unless one is supplied.
 */
package com.example.data.model

data class ForgotPasswordResponse(
    val message: String,
    val temporaryPassword: String? = null
)
