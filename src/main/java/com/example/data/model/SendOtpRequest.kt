package com.example.data.model

// AUTH & OTP SCHEMAS
data class SendOtpRequest(
    val userId: String? = null,
    val email: String? = null
)
