package com.example.data.repository

import com.example.data.model.PriceAlert
import com.example.data.remote.CreatePriceAlertBody

/**
 * Adds a price alert, syncing it with the backend and saving it locally.
 */
suspend fun TravoRepository.addPriceAlertResult(
    userId: String,
    pair: String,
    targetPrice: Double
): Result<PriceAlert> {
    return try {
        // A blank userId falls back to the active user, so callers may pass an empty string.
        val targetUserId = if (userId.isBlank()) activeUserId.value else userId
        // A target above the pair's live price waits for a rise, any other for a fall.
        val condition = if (targetPrice > backendEngine.livePrice(pair)) "ABOVE" else "BELOW"
        val newAlert = PriceAlert(
            id = "alert_${System.currentTimeMillis()}",
            userId = targetUserId,
            pair = pair,
            targetPrice = targetPrice,
            condition = condition
        )
        // The backend gives the alert its own id; the backend's copy is the one stored, so a later
        // delete reaches the backend's row and a refresh adds no second row.
        val stored = try {
            val response = apiService.createPriceAlert(CreatePriceAlertBody(targetUserId, pair, targetPrice, condition))
            response.body()?.takeIf { response.isSuccessful } ?: newAlert
        } catch (e: Exception) {
            // Backend sync failures are ignored; the alert is kept locally
            newAlert
        }
        db.priceAlertDao().insertAlert(stored)
        soundEngine.playButtonClickSound()
        Result.success(stored)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
