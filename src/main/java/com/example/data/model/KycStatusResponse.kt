package com.example.data.model

/**
 * KYC Status Response
 */
data class KycStatusResponse(
    val userId: String,
    val kycStatus: String,
    val isKycVerified: Boolean,
    val rejectionReason: String = "",
    val verifiedAt: Long? = null,
    val verificationDetails: KycVerification? = null
)
