/*
 * Pairs a list of notifications with an unread count; these default to an empty list and zero.
 */
package com.example.data.model

data class NotificationListResponse(
    val notifications: List<NotificationItem> = emptyList(),
    val unreadCount: Int = 0
)
