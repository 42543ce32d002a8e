package com.example.data.model

/**
 * Body of notifications/mark-read; the backend reads the id from the `notificationId` field.
 */
data class MarkReadRequest(
    val notificationId: String
)
