/*
 * Holds the PIN lock screen's button label as a single composable lambda with a RowScope receiver,
 * so it fits a button's content slot and is created only once.
 */
package com.example.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.ui.theme.TravoVividBlue

object ComposableSingletonsPinLockScreen {
    val passwordLoginButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            "تسجيل الدخول بكلمة المرور (Password Login)",
            color = TravoVividBlue, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
        )
    }
}
