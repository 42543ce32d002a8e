package com.example.data.repository

/**
 * Fetch deposit requests from the backend and store them in the local database.
 */
internal suspend fun TravoRepository.refreshDeposits(userId: String) {
    if (userId.isBlank()) return
    try {
        val resp = apiService.getDeposits(userId)
        if (resp.isSuccessful && resp.body() != null) {
            val deposits = resp.body()!!
            for (d in deposits) {
                db.depositDao().insertDeposit(d)
            }
        }
    } catch (e: Exception) {
        // Any network or database error is only printed; deposits inserted before the failure stay
        // stored.
        e.printStackTrace()
    }
}
