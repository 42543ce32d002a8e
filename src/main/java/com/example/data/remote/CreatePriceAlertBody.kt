/*
 * Immutable value holding a price alert's user, pair, target price and condition.
 */
package com.example.data.remote

data class CreatePriceAlertBody(
    val userId: String,
    val pair: String,
    val targetPrice: Double,
    val condition: String
)
