/*
 * Carries a payment's id and status string; the paid amount and the pay address may be null.
 */
package com.example.data.model

data class NowPaymentsPaymentStatusResponse(
    val paymentId: String,
    val status: String,
    val actuallyPaid: Double? = null,
    val payAddress: String? = null
)
