package com.example.data.model

/**
 * KYC Verification Model
 * Represents a user's KYC verification request
 */
data class KycVerification(
    val id: String,
    val userId: String,
    val fullName: String,
    val dateOfBirth: String = "",
    val nationality: String,
    val country: String,
    val residentialAddress: String,
    val documentType: String,
    val documentNumber: String,
    val idFrontImage: String,
    val idBackImage: String = "",
    val proofOfResidenceImage: String,
    val selfieImage: String,
    val status: String = "PENDING",
    val rejectionReason: String = "",
    val submittedAt: Long = System.currentTimeMillis(),
    val reviewedAt: Long? = null,
    val reviewedBy: String? = null,
    val userEmail: String? = null,
    val userPhone: String? = null
)
