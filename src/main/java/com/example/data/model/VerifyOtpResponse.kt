/*
 * Result of an OTP check: a required success flag plus a message.
 */
package com.example.data.model

data class VerifyOtpResponse(
    val success: Boolean,
    val message: String
)
