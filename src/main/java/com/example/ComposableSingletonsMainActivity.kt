/*
 * Nests the app's composable content from the outside in: lambda_3 applies TravoTheme around
 * lambda_2, which fills the screen with a Surface that hosts lambda_1, the TravoMainApp.
 */
package com.example

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.ui.navigation.TravoMainApp
import com.example.ui.theme.TravoTheme

internal val lambda_1: @Composable () -> Unit = {
    TravoMainApp()
}

internal val lambda_2: @Composable () -> Unit = {
    Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            lambda_1()
        }
}

internal val lambda_3: @Composable () -> Unit = {
    TravoTheme {
            lambda_2()
        }
}
