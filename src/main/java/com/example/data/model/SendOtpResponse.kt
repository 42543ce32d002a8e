/*
 * Reports whether sending an OTP succeeded, along with a message and an optional code that
 * defaults to null.
 */
package com.example.data.model

data class SendOtpResponse(
    val success: Boolean,
    val message: String,
    val otpCode: String? = null
)
