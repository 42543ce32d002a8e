/*
 * Immutable value holding a support ticket's user id, user name, subject and message.
 */
package com.example.data.remote

data class CreateSupportTicketBody(
    val userId: String,
    val userName: String,
    val subject: String,
    val message: String
)
