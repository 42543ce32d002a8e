/*
 * Payload rejecting a KYC record with a reason and an admin id.
 */
package com.example.data.model

data class AdminRejectKycBody(
    val kycId: String,
    val reason: String,
    val adminId: String = "admin_user"
)
