package com.example.data.repository

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun TravoRepository.emitSupportTicketsForActiveUser(collector: FlowCollector<Any?>, userId: String) {
    // A blank id emits one empty list and completes without querying the database.
    val flow = if (userId.isBlank()) flowOf(emptyList<Any?>())
    else db.supportDao().getTicketsForUser(userId)
    collector.emitAll(flow)
}
