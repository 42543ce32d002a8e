/*
 * Pipes a user's price alerts from the local database into the given collector, forwarding each
 * list the DAO flow emits.
 */
package com.example.data.repository

import com.example.data.model.PriceAlert
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun TravoRepository.emitPriceAlertsForActiveUser(collector: FlowCollector<List<PriceAlert>>, userId: String) {
    // A blank id emits one empty list without touching the database.
    val flow = if (userId.isBlank()) flowOf(emptyList<PriceAlert>())
    else db.priceAlertDao().getAlertsForUser(userId)
    collector.emitAll(flow)
}
