/*
 * Authentication reply that pairs a token string with its User.
 */
package com.example.data.remote

import com.example.data.model.User

data class AuthResponse(
    val token: String,
    val user: User
)
