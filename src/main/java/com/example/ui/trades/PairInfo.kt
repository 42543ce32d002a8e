package com.example.ui.trades

import androidx.compose.ui.graphics.Color

/**
 * Equality and hashing cover all four fields, color included.
 */
data class PairInfo(
    val pair: String,
    val name: String,
    val symbol: String,
    val color: Color
)
