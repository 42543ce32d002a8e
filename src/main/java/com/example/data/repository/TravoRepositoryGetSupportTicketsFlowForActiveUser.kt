/*
 * Pipes a user's support tickets from the local database into the given collector, forwarding each
 * list the DAO flow emits.
 */
package com.example.data.repository

import com.example.data.model.SupportTicket
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun TravoRepository.emitSupportTicketsForActiveUser(collector: FlowCollector<List<SupportTicket>>, userId: String) {
    // A blank id emits one empty list and never queries the database.
    val flow = if (userId.isBlank()) flowOf(emptyList<SupportTicket>())
    else db.supportDao().getTicketsForUser(userId)
    collector.emitAll(flow)
}
