/*
 * Marks every notification read for the id held in activeId, using its value at the moment the
 * call runs.
 */
package com.example.ui.components

import androidx.compose.runtime.State

import com.example.data.repository.TravoRepository

internal suspend fun markAllAlertsRead(repository: TravoRepository, activeId: State<String>) {
    repository.markAllNotificationsRead(activeId.value)
}
