/*
 * Pipes a user's deposit requests from the local database into the given collector, forwarding
 * each list the DAO flow emits.
 */
package com.example.data.repository

import com.example.data.model.DepositRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun TravoRepository.emitDepositsForActiveUser(collector: FlowCollector<List<DepositRequest>>, userId: String) {
    // A blank id emits one empty list and never queries the database.
    val flow = if (userId.isBlank()) flowOf(emptyList<DepositRequest>())
    else db.depositDao().getDepositsForUser(userId)
    collector.emitAll(flow)
}
