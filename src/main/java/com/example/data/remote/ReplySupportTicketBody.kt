/*
 * Immutable value pairing a ticket id with the reply text meant for it.
 */
package com.example.data.remote

data class ReplySupportTicketBody(
    val ticketId: String,
    val reply: String
)
