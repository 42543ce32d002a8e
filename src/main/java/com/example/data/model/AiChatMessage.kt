/*
 * Immutable chat message record; all four fields are required strings, timestamp included.
 */
package com.example.data.model

data class AiChatMessage(
    val id: String,
    val sender: String,
    val text: String,
    val timestamp: String
)
