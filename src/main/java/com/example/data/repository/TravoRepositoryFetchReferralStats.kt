/*
 * Fetches referral stats from the API, saves each history entry through the referral DAO, and
 * returns a Result; thrown exceptions become failures instead of propagating.
 */
package com.example.data.repository

import com.example.data.remote.ReferralStatsResponse

suspend fun TravoRepository.fetchReferralStats(userId: String): Result<ReferralStatsResponse> {
    return try {
        if (userId.isBlank()) return Result.failure(Exception("No active user"))
        val response = apiService.getReferralStats(userId)
        if (response.isSuccessful && response.body() != null) {
            val body = response.body()!!
            // Entries are stored one by one before success returns, so an insert that throws makes
            // the call fail while earlier inserts stay.
            body.referralHistory.forEach { db.referralDao().insertReferral(it) }
            Result.success(body)
        } else {
            Result.failure(Exception("Failed to fetch referral stats"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
