package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Any color role not passed here keeps the darkColorScheme default, so only the listed roles
 * differ from Material's baseline dark palette.
 */
private val DarkColorScheme = darkColorScheme(
    primary = TravoCyan,
    onPrimary = Color.White,
    primaryContainer = TravoCardNavy,
    onPrimaryContainer = TravoCyan,
    secondary = TravoVividBlue,
    background = TravoDarkNavy,
    onBackground = TravoTextLight,
    surface = TravoCardNavy,
    onSurface = TravoTextLight,
    surfaceVariant = Color(0xFF1E2D42),
    onSurfaceVariant = Color(0xFF94A3B8),
)

/**
 * Primary and secondary match the dark scheme, so the accent colors stay the same in both modes
 * and only surfaces and text colors swap.
 */
private val LightColorScheme = lightColorScheme(
    primary = TravoCyan,
    onPrimary = Color.White,
    primaryContainer = TravoLightBlueSurface,
    onPrimaryContainer = TravoVividBlue,
    secondary = TravoVividBlue,
    background = TravoBackgroundLight,
    onBackground = TravoTextDark,
    surface = Color.White,
    onSurface = TravoTextDark,
    surfaceVariant = TravoLightBlueSurface,
    onSurfaceVariant = TravoTextMuted,
)

/**
 * Picks the dark or light scheme from darkTheme, which by default follows the system setting at
 * composition, and applies it together with Typography to the content.
 */
@Composable
fun TravoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = Typography,
        content = content,
    )
}

/**
 * Forwards darkTheme to TravoTheme, so screens wrapped in either entry point get the same schemes
 * and typography.
 */
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    TravoTheme(
        darkTheme = darkTheme,
        content = content,
    )
}
