/*
 * Holds one user's account state: identity, balances, referral data, settings and verification
 * status.
 */
package com.example.data.model

/**
 * Only id, fullName, email and referralCode must be passed; the rest have defaults, such as
 * consecutiveDays 1, referralTier SILVER and kycStatus NOT_SUBMITTED.
 */
data class User(
    val id: String,
    val fullName: String,
    val email: String,
    val phone: String = "",
    val balance: Double = 0.0,
    val totalProfits: Double = 0.0,
    val consecutiveDays: Int = 1,
    val referralCode: String,
    val referredBy: String? = null,
    val referralTier: String = "SILVER",
    val totalReferralEarnings: Double = 0.0,
    val activeInviteesCount: Int = 0,
    val isAdmin: Boolean = false,
    val language: String = "ar",
    val soundEnabled: Boolean = true,
    val pinSecurityEnabled: Boolean = false,
    val kycStatus: String = "NOT_SUBMITTED",
    val isKycVerified: Boolean = false,
    val kycRejectionReason: String = "",
    val twoFactorEnabled: Boolean = false,
    val lastClaimedYieldAt: Long = 0L
)
