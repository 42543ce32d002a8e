/*
 * Pulls a user's KYC status from the backend, stores any verification details and copies the
 * status fields onto the cached user; failures are only printed.
 */
package com.example.data.repository

/**
 * Fetch KYC status from backend and update local cached user.
 */
internal suspend fun TravoRepository.refreshKycStatus(userId: String) {
    // A blank argument falls back to the active user id; if both are blank, nothing is fetched.
    val id = if (userId.isBlank()) activeUserId.value else userId
    if (id.isBlank()) return
    try {
        val resp = apiService.getKycStatus(id)
        if (resp.isSuccessful && resp.body() != null) {
            val body = resp.body()!!
            // Save the KYC verification details locally
            body.verificationDetails?.let { db.kycDao().insertKyc(it) }
            val existing = db.userDao().getUserById(id)
            // A user missing from the local cache is not created here.
            if (existing != null) {
                db.userDao().updateUser(
                    existing.copy(
                        isKycVerified = body.isKycVerified,
                        kycStatus = body.kycStatus,
                        kycRejectionReason = body.rejectionReason
                    )
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
