/*
 * Referral snapshot: code, share URL, tier, invite counts, total earnings and a ReferralRecord
 * history list.
 */
package com.example.data.remote

import com.example.data.model.ReferralRecord

data class ReferralStatsResponse(
    val referralCode: String,
    val shareUrl: String,
    val tier: String,
    val nextTierInviteRequirement: Int,
    val activeInviteesCount: Int,
    val totalReferralEarnings: Double,
    val referralHistory: List<ReferralRecord>
)
