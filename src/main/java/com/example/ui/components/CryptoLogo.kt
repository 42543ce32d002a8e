package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.TravoBtcOrange
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoEthBlue
import com.example.ui.theme.TravoGold
import com.example.ui.theme.TravoTextMuted
import com.example.ui.theme.TravoUsdtGreen
import com.example.ui.theme.TravoVividBlue

/**
 * A coloured circle with the symbol (or first letter) of the pair's base asset.
 */
@Composable
fun CryptoLogo(pair: String, modifier: Modifier = Modifier) {
    val asset = pair.substringBefore("/").uppercase()
    val (color, label) = when (asset) {
        "BTC" -> TravoBtcOrange to "₿"
        "ETH" -> TravoEthBlue to "Ξ"
        "USDT" -> TravoUsdtGreen to "₮"
        "SOL" -> TravoCyan to "S"
        "XAU" -> TravoGold to "Au"
        "EUR" -> TravoVividBlue to "€"
        else -> TravoTextMuted to asset.take(1)
    }
    Box(
        modifier = modifier.size(32.dp).background(color, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
