package com.example.ui.auth

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.model.User
import com.example.ui.i18n.TravoI18n
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted
import com.example.ui.theme.TravoVividBlue

/**
 * The lock shown when a session opens with PIN security on: the PIN stored for the user in
 * "travo_session" ("pin_code_<id>") unlocks; "Password Login" signs out, so the shell shows the log-in.
 */
@Composable
fun PinLockScreen(user: User, onUnlocked: () -> Unit) {
    val viewModel: AuthViewModel = viewModel()
    val context = LocalContext.current
    val strings = TravoI18n.getStrings(user.language)
    var pin by remember { mutableStateOf("") }
    var refused by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Icon(Icons.Default.Lock, contentDescription = null, tint = TravoVividBlue, modifier = Modifier.size(56.dp))
        Text(strings.securityLockPin, color = TravoTextDark, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(user.fullName, color = TravoTextMuted)
        OutlinedTextField(
            value = pin, onValueChange = { v -> pin = v.filter { it.isDigit() }; refused = false },
            label = { Text("PIN") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth()
        )
        if (refused) Text("رمز PIN غير صحيح (Wrong PIN)", color = Color.Red)
        Button(
            onClick = {
                val stored = context.getSharedPreferences("travo_session", Context.MODE_PRIVATE)
                    .getString("pin_code_${user.id}", null)
                if (!stored.isNullOrBlank() && pin == stored) onUnlocked() else refused = true
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("فتح القفل (Unlock)") }
        TextButton(onClick = { viewModel.logout() }, content = ComposableSingletonsPinLockScreen.passwordLoginButtonLabel)
    }
}
