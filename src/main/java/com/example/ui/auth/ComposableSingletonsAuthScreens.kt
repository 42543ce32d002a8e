/*
 * Keeps the auth screens' small composable pieces (sample texts, placeholders, a banner and tinted
 * leading icons) as lambdas held in object properties. Each one is created once, so the same
 * instance can be passed to a slot parameter every time it is used. None of them holds state, and
 * TravoTextMuted and TravoVividBlue are read only when a lambda runs inside composition.
 */
package com.example.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.TravoTextMuted
import com.example.ui.theme.TravoVividBlue

object ComposableSingletonsAuthScreens {
    /**
     * Typed with a RowScope receiver so it matches a button's content slot, which lays its
     * children out in a row.
     */
    val closeButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "إغلاق (Close)",
            color = TravoTextMuted
        )
    }

    val emailSampleText: @Composable (() -> Unit) = {
        Text("trader@company.example")
    }

    /**
     * Padding is applied to the Text itself, so it carries 14dp of space on each side and 6dp
     * above and below into whatever container shows it.
     */
    val roiBanner: @Composable (() -> Unit) = {
        Text(
            text = "⚡ 3% DAILY QUANT ROI • AI ENGINE 2.0",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = TravoVividBlue,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
    }

    val adminEmailText: @Composable (() -> Unit) = {
        Text("admin@company.example")
    }

    /**
     * contentDescription is null, so accessibility services treat the icon as decorative;
     * emailFieldIcon below draws the identical icon.
     */
    val emailIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Email, contentDescription = null, tint = TravoVividBlue)
    }

    /**
     * Shows fixed dots, not a masked value; passwordPlaceholderDots shows the same string.
     */
    val passwordDots: @Composable (() -> Unit) = {
        Text("••••••••")
    }

    val lockIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Lock, contentDescription = null, tint = TravoVividBlue)
    }

    val nameExample: @Composable (() -> Unit) = {
        Text("مثال: عبد الله الشمري")
    }

    val personIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Person, contentDescription = null, tint = TravoVividBlue)
    }

    val emailPlaceholder: @Composable (() -> Unit) = {
        Text("yourname@example.com")
    }

    val emailFieldIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Email, contentDescription = null, tint = TravoVividBlue)
    }

    /**
     * The x characters are literal and show the expected digit layout; they do not act as an input
     * mask.
     */
    val phonePlaceholder: @Composable (() -> Unit) = {
        Text("+966 5x xxx xxxx")
    }

    val phoneIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Phone, contentDescription = null, tint = TravoVividBlue)
    }

    val passwordPlaceholderDots: @Composable (() -> Unit) = {
        Text("••••••••")
    }

    val lockFieldIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Lock, contentDescription = null, tint = TravoVividBlue)
    }

    val vipCodeExample: @Composable (() -> Unit) = {
        Text("مثال: TRAVO-VIP")
    }

    val starIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Star, contentDescription = null, tint = TravoVividBlue)
    }
}
