/*
 * Submits a support ticket to the backend and keeps only the ticket the backend returns: it is
 * inserted into the local database, and the click sound plays, only after a successful response
 * with a body.
 */
package com.example.data.repository

import com.example.data.model.SupportTicket
import com.example.data.remote.CreateSupportTicketBody

/**
 * Creates a support ticket, storing it in the Room database and syncing to the backend.
 */
suspend fun TravoRepository.createSupportTicketResult(
    userId: String,
    userName: String,
    subject: String,
    message: String
): Result<SupportTicket> {
    return try {
        // A blank userId falls back to the currently active user's id, so the ticket is filed
        // under that user.
        val targetUserId = if (userId.isBlank()) activeUserId.value else userId
        
        // Sync with backend
        val response = apiService.createSupportTicket(
            CreateSupportTicketBody(
                userId = targetUserId,
                userName = userName,
                subject = subject,
                message = message
            )
        )
        
        if (response.isSuccessful && response.body() != null) {
            val newTicket = response.body()!!
            db.supportDao().insertTicket(newTicket)
            soundEngine.playButtonClickSound()
            Result.success(newTicket)
        } else {
            Result.failure(Exception("Failed to submit support ticket"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
