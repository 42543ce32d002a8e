/*
 * Records a referral event with its bonus amount for the inviter; the timestamp defaults to the
 * moment the record is created.
 */
package com.example.data.model

data class ReferralRecord(
    val id: String,
    val inviterUserId: String,
    val inviteeName: String,
    val bonusAmount: Double,
    val eventType: String,
    val timestamp: Long = System.currentTimeMillis()
)
