/*
 * Holds one support message with an optional admin reply, starting OPEN and stamped at
 * construction.
 */
package com.example.data.model

data class SupportTicket(
    val id: String,
    val userId: String,
    val userName: String,
    val subject: String,
    val message: String,
    val adminReply: String? = null,
    val status: String = "OPEN",
    val createdAt: Long = System.currentTimeMillis()
)
