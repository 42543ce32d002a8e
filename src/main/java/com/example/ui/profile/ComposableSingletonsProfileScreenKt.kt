/*
 * Holds fixed composable lambdas for the profile screen: two sample text labels and four tinted
 * icons, ready to be passed as content slots. Each is a top-level val that is created once, so
 * every recomposition reuses the same lambda instance instead of building a new one.
 */
@file:Suppress(
    "NAME_SHADOWING",
    "FunctionName",
    "UNUSED_ANONYMOUS_PARAMETER",
    "ObjectPropertyName",
    "ktlint",
)

package com.example.ui.profile

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.TravoCyan
import com.example.ui.theme.TravoVividBlue

internal val exampleServerUrlLabel:
    @Composable (() -> Unit) =
    @Composable { Text("http://YOUR-VPS-IP:5000") }

internal val copyIcon:
    @Composable (() -> Unit) =
    @Composable {
        // Only this icon sets an explicit size of 16 dp; the other three keep the Icon default.
        Icon(
            tint = TravoCyan,
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "Copy",
            modifier = Modifier.size(16.dp)
        )
    }

internal val editProfileIcon:
    @Composable (() -> Unit) =
    @Composable {
        Icon(
            tint = TravoVividBlue,
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit Profile"
        )
    }

/**
 * The content description is what screen readers announce, since the icon itself has no text.
 */
internal val serverSettingsIcon:
    @Composable (() -> Unit) =
    @Composable {
        Icon(
            tint = TravoVividBlue,
            imageVector = Icons.Default.Settings,
            contentDescription = "Config Server"
        )
    }

internal val backIcon:
    @Composable (() -> Unit) =
    @Composable {
        // Tinted white rather than with the theme blue used by the edit and settings icons; the
        // AutoMirrored arrow flips in right-to-left layouts.
        Icon(
            tint = Color.White,
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

internal val exampleDeviceCodeLabel:
    @Composable (() -> Unit) =
    @Composable { Text("123456") }
