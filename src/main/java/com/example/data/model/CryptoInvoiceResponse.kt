/*
 * Invoice for a crypto payment: address, amount and currency to pay, plus status.
 */
package com.example.data.model

data class CryptoInvoiceResponse(
    val paymentId: String,
    val payAddress: String,
    val payAmount: Double,
    val payCurrency: String,
    val status: String
)
