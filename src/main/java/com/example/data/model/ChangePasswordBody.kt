/*
 * Immutable holder of a user id with current and new password.
 */
package com.example.data.model

data class ChangePasswordBody(
    val userId: String,
    val currentPassword: String,
    val newPassword: String
)
