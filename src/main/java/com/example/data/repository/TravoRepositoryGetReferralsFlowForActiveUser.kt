/*
 * Pipes a user's stored referral records into the collector; these are the rows that
 * fetchReferralStats inserts.
 */
package com.example.data.repository

import com.example.data.model.ReferralRecord
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun TravoRepository.emitReferralsForActiveUser(collector: FlowCollector<List<ReferralRecord>>, userId: String) {
    // A blank id emits one empty list and never queries the database.
    val flow = if (userId.isBlank()) flowOf(emptyList<ReferralRecord>())
    else db.referralDao().getReferralsForUser(userId)
    collector.emitAll(flow)
}
