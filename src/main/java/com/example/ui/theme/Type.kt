package com.example.ui.theme

import androidx.compose.material3.Typography

// Material 3's default type scale, used by TravoTheme.
val Typography = Typography()
