package com.example.ui.trades

import androidx.compose.ui.graphics.Color

/**
 * File-private; equality and hashing cover all four fields, color included.
 */
private data class PairInfo(
    val pair: String,
    val name: String,
    val symbol: String,
    val color: Color
)
