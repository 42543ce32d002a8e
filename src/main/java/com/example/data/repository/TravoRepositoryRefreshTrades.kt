/*
 * Fetches a user's trade history and inserts the whole list locally in one call; blank ids are
 * skipped and errors are only printed.
 */
package com.example.data.repository

internal suspend fun TravoRepository.refreshTrades(userId: String) {
    if (userId.isBlank()) return
    try {
        val response = apiService.getTradeHistory(userId)
        if (response.isSuccessful && response.body() != null) {
            val tradesList = response.body()!!
            db.tradeDao().insertTrades(tradesList)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
