/*
 * News entry model; sentiment is "BULLISH" when not supplied.
 */
package com.example.data.model

data class CryptoNewsItem(
    val id: String,
    val title: String,
    val source: String,
    val timeAgo: String,
    val sentiment: String = "BULLISH",
    val url: String = ""
)
