/*
 * Pipes a user's trade history from the local database into the given collector, forwarding each
 * list the DAO flow emits.
 */
package com.example.data.repository

import com.example.data.model.TradeItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun TravoRepository.emitTradeHistoryForActiveUser(collector: FlowCollector<List<TradeItem>>, userId: String) {
    // A blank id emits one empty list without touching the database.
    val flow = if (userId.isBlank()) flowOf(emptyList<TradeItem>())
    else db.tradeDao().getTradesForUser(userId)
    collector.emitAll(flow)
}
