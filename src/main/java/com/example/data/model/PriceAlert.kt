package com.example.data.model

// --- Price Alerts Schemas ---
data class PriceAlert(
    val id: String,
    val userId: String,
    val pair: String,
    val targetPrice: Double,
    val condition: String = "ABOVE",
    val isTriggered: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
