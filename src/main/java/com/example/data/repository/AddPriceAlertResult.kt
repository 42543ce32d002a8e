package com.example.data.repository

import com.example.data.model.PriceAlert
import com.example.data.remote.CreatePriceAlertBody

/**
 * Adds a price alert, saving it locally and syncing with the backend.
 */
suspend fun TravoRepository.addPriceAlertResult(
    userId: String,
    pair: String,
    targetPrice: Double
): Result<PriceAlert> {
    return try {
        // A blank userId falls back to the active user, so callers may pass an empty string.
        val targetUserId = if (userId.isBlank()) activeUserId.value else userId
        val newAlert = PriceAlert(
            id = "alert_${System.currentTimeMillis()}",
            userId = targetUserId,
            pair = pair,
            targetPrice = targetPrice
        )
        db.priceAlertDao().insertAlert(newAlert)
        try {
            // The backend request always sends "ABOVE" as the direction, whatever the target
            // price.
            apiService.createPriceAlert(CreatePriceAlertBody(targetUserId, pair, targetPrice, "ABOVE"))
        } catch (e: Exception) {
            // Backend sync failures are ignored; the alert is already stored locally
        }
        soundEngine.playButtonClickSound()
        Result.success(newAlert)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
