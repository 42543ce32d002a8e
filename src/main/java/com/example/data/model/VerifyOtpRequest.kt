/*
 * OTP check request: code is required; userId and email are optional and default to null.
 */
package com.example.data.model

data class VerifyOtpRequest(
    val userId: String? = null,
    val email: String? = null,
    val code: String
)
