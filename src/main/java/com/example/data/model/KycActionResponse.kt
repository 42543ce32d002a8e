/*
 * Outcome of a KYC action, optionally carrying the updated verification and user.
 */
package com.example.data.model

data class KycActionResponse(
    val success: Boolean,
    val message: String,
    val kyc: KycVerification? = null,
    val user: User? = null
)
