package com.example.data.model

// --- Notifications schemas ---
data class NotificationItem(
    val id: String,
    val userId: String,
    val title: String,
    val message: String,
    val type: String = "PROFIT",
    val isRead: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
