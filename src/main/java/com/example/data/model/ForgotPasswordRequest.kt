package com.example.data.model

data class ForgotPasswordRequest(
    val email: String
)
