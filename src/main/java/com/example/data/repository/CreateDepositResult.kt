/*
 * Sends a deposit request to the backend and, only on a successful response with a body, stores
 * the backend's request locally and then refreshes that user's deposits and profile; any other
 * outcome, including a thrown exception, comes back as a failed Result.
 */
package com.example.data.repository

import com.example.data.model.DepositRequest
import com.example.data.remote.CreateDepositBody

/**
 * Suspending function to process deposit requests.
 */
suspend fun TravoRepository.createDepositResult(userId: String, amount: Double, currency: String): Result<DepositRequest> {
    return try {
        // A blank userId falls back to the currently active user's id.
        val targetUserId = if (userId.isBlank()) activeUserId.value else userId
        
        // Backend sync
        val response = apiService.createDeposit(
            CreateDepositBody(userId = targetUserId, amount = amount, currency = currency)
        )
        
        if (response.isSuccessful && response.body() != null) {
            val req = response.body()!!
            db.depositDao().insertDeposit(req)
            refreshDeposits(targetUserId)
            refreshUserProfile(targetUserId)
            Result.success(req)
        } else {
            Result.failure(Exception("Deposit creation failed"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
