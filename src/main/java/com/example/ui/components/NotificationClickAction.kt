/*
 * Click handler for one notification. If the notification is unread, it launches a coroutine in
 * the given scope to mark it read; a click on an already-read notification does nothing.
 */
package com.example.ui.components

import com.example.data.model.NotificationItem
import com.example.data.repository.TravoRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NotificationClickAction(
    private val notif: NotificationItem,
    private val scope: CoroutineScope,
    private val repository: TravoRepository
) : () -> Unit {
    override fun invoke() {
        if (!notif.isRead) {
            scope.launch {
                repository.markNotificationRead(notif.id)
            }
        }
    }
}
