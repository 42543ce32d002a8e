/*
 * Registration fields; referralCode is optional and stays null when the caller omits it.
 */
package com.example.data.remote

data class RegisterRequest(
    val fullName: String,
    val email: String,
    val phone: String,
    val password: String,
    val referralCode: String? = null
)
