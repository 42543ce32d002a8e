package com.example.ui.auth

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// --- Onboarding Slides Data ---
data class OnboardingSlide(
    val title: String,
    val description: String,
    val badge: String,
    val icon: ImageVector,
    val accentColor: Color
)
