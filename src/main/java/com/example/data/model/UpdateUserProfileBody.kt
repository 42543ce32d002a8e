/*
 * Profile update payload: id, name and phone are required; language, sound and PIN settings
 * default to null.
 */
package com.example.data.model

data class UpdateUserProfileBody(
    val userId: String,
    val fullName: String,
    val phone: String,
    val language: String? = null,
    val soundEnabled: Boolean? = null,
    val pinSecurityEnabled: Boolean? = null
)
