package com.example.data.repository

/**
 * Fetch existing price alerts from the backend and store them in the local database.
 */
internal suspend fun TravoRepository.refreshPriceAlerts(userId: String) {
    if (userId.isBlank()) return
    try {
        val resp = apiService.getPriceAlerts(userId)
        // Only a successful response with a body is stored; existing alerts are never deleted
        // here.
        if (resp.isSuccessful && resp.body() != null) {
            val alerts = resp.body()!!
            for (a in alerts) {
                db.priceAlertDao().insertAlert(a)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
