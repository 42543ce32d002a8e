package com.example.data.remote

data class LoginRequest(
    val email: String,
    val password: String
)
