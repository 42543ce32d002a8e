/*
 * Pipes the user's latest KYC verification from the local database into the collector, forwarding
 * each value the DAO emits.
 */
package com.example.data.repository

import com.example.data.model.KycVerification
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun TravoRepository.emitKycForActiveUser(collector: FlowCollector<KycVerification?>, userId: String) {
    // A blank id emits a single null, the same as having no record.
    val flow = if (userId.isBlank()) flowOf<KycVerification?>(null)
    else db.kycDao().getLatestKycForUser(userId)
    collector.emitAll(flow)
}
