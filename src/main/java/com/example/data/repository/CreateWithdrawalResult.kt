/*
 * Requests a withdrawal from the backend and, only on a successful response with a body, stores
 * the returned request locally, plays the trade sound, then refreshes the user's profile before
 * their withdrawal list.
 */
package com.example.data.repository

import com.example.data.model.WithdrawalRequest
import com.example.data.remote.CreateWithdrawalBody

/**
 * Suspending function to process withdrawals.
 */
suspend fun TravoRepository.createWithdrawalResult(userId: String, amount: Double, currency: String, walletAddress: String): Result<WithdrawalRequest> {
    return try {
        val targetUserId = if (userId.isBlank()) activeUserId.value else userId
        
        // Backend sync
        val response = apiService.createWithdrawal(
            CreateWithdrawalBody(userId = targetUserId, amount = amount, currency = currency, walletAddress = walletAddress)
        )
        
        // An error status or an empty body yields a failure without touching the local database or
        // refreshing anything.
        if (response.isSuccessful && response.body() != null) {
            val req = response.body()!!
            db.withdrawalDao().insertWithdrawal(req)
            soundEngine.playTradeExecutedSound()
            refreshUserProfile(targetUserId)
            refreshWithdrawals(targetUserId)
            Result.success(req)
        } else {
            Result.failure(Exception("Withdrawal creation failed"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
