/*
 * Defines the app palette as Compose colors packed as 0xAARRGGBB. Each value has alpha FF, so it
 * is fully opaque. Theme.kt builds its light and dark Material schemes from several of these.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val TravoCyan = Color(0xFF00A3FF)
val TravoVividBlue = Color(0xFF0066FF)
val TravoDarkNavy = Color(0xFF0D1B2A)
val TravoCardNavy = Color(0xFF132238)
val TravoLightBlueSurface = Color(0xFFF0F7FF)
val TravoBackgroundLight = Color(0xFFF8FAFC)
val TravoCardBorder = Color(0xFFE2F0FD)
val TravoTextDark = Color(0xFF0F172A)
val TravoTextMuted = Color(0xFF64748B)
val TravoTextLight = Color(0xFFF8FAFC)
val TravoProfitGreen = Color(0xFF00C853)
val TravoProfitGreenLight = Color(0xFFE8F5E9)
val TravoGold = Color(0xFFF59E0B)
val TravoGoldLight = Color(0xFFFFF8E1)
val TravoBtcOrange = Color(0xFFF7931A)
val TravoEthBlue = Color(0xFF627EEA)
val TravoUsdtGreen = Color(0xFF26A17B)
val TravoSurfaceGray = Color(0xFFF1F5F9)
