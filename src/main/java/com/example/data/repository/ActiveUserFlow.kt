package com.example.data.repository

import com.example.data.model.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Streams the user with the given id from the local cache, or null for a blank id. */
class ActiveUserFlow(private val repository: TravoRepository) {
    suspend operator fun invoke(collector: FlowCollector<User?>, userId: String) {
        // A blank id emits a single null and completes, with no database query.
        val flow: Flow<User?> = if (userId.isBlank()) flowOf(null)
        else repository.db.userDao().getUserByIdFlow(userId)
        // Suspends until the chosen flow completes.
        collector.emitAll(flow)
    }
}
