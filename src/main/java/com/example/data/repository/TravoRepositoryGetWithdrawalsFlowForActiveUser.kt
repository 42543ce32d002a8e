/*
 * Streams a user's withdrawal requests from the local database into the given flow collector.
 */
package com.example.data.repository

import com.example.data.model.WithdrawalRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun TravoRepository.emitWithdrawalsForActiveUser(
    collector: FlowCollector<List<WithdrawalRequest>>,
    userId: String
) {
    // A blank id emits one empty list instead of querying the database.
    val flow = if (userId.isBlank()) {
        flowOf(emptyList())
    } else {
        db.withdrawalDao().getWithdrawalsForUser(userId)
    }
    collector.emitAll(flow)
}
