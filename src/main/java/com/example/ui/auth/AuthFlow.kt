package com.example.ui.auth

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.ui.i18n.TravoI18n
import com.example.ui.i18n.TravoStrings
import com.example.ui.theme.TravoGold
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextDark
import com.example.ui.theme.TravoTextMuted
import com.example.ui.theme.TravoVividBlue

private val onboardingSlides = listOf(
    OnboardingSlide(
        title = "عائد يومي 3% بالذكاء الاصطناعي (3% Daily AI Yield)",
        description = "محرك التداول الكمي يعمل نيابة عنك ويضيف 3% من رصيدك كل يوم. (The quant trading engine works for you and adds 3% of your balance every day.)",
        badge = "AI ENGINE 2.0",
        icon = Icons.Default.AutoAwesome,
        accentColor = TravoVividBlue
    ),
    OnboardingSlide(
        title = "أمان وحماية لأموالك (Security for Your Funds)",
        description = "تحقق بخطوتين، رمز PIN للتطبيق، وسحب لا يتم إلا برمز أمان يصلك. (Two-step verification, an app PIN, and withdrawals only with a security code sent to you.)",
        badge = "SECURE",
        icon = Icons.Default.Shield,
        accentColor = TravoProfitGreen
    ),
    OnboardingSlide(
        title = "ادعُ أصدقاءك واربح (Invite Friends and Earn)",
        description = "شارك كود الإحالة الخاص بك واحصل على مكافآت ترتفع مع مستواك. (Share your referral code and earn rewards that grow with your tier.)",
        badge = "REFERRAL",
        icon = Icons.Default.People,
        accentColor = TravoGold
    )
)

/**
 * Signed out: the onboarding slides, then log in / register / forgot password. The onboarding shows
 * on a fresh install: once it is left, "onboarding_done" in "travo_session" opens this flow on the
 * log-in. A successful log-in or register sets the repository's active user, and the shell then
 * leaves this flow by itself.
 */
@Composable
fun AuthFlow() {
    val prefs = LocalContext.current.getSharedPreferences("travo_session", Context.MODE_PRIVATE)
    val viewModel: AuthViewModel = viewModel()
    val strings = TravoI18n.getStrings("ar")
    var page by rememberSaveable { mutableStateOf(if (prefs.getBoolean("onboarding_done", false)) "login" else "onboarding") }

    when (page) {
        "onboarding" -> Onboarding(onDone = {
            prefs.edit().putBoolean("onboarding_done", true).apply()
            page = "login"
        })
        "register" -> RegisterScreen(viewModel, strings, onLogin = { page = "login" })
        else -> LoginScreen(viewModel, strings, onRegister = { page = "register" })
    }
}

@Composable
private fun Onboarding(onDone: () -> Unit) {
    var index by rememberSaveable { mutableIntStateOf(0) }
    val slide = onboardingSlides[index]
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        ComposableSingletonsAuthScreens.roiBanner()
        Icon(slide.icon, contentDescription = null, tint = slide.accentColor, modifier = Modifier.size(72.dp))
        Text(slide.badge, color = slide.accentColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text(slide.title, color = TravoTextDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(slide.description, color = TravoTextMuted)
        Text("${index + 1} / ${onboardingSlides.size}", color = TravoTextMuted, fontSize = 12.sp)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = onDone) { Text("تخطي (Skip)", color = TravoTextMuted) }
            Button(onClick = { if (index < onboardingSlides.lastIndex) index++ else onDone() }) {
                Text(if (index < onboardingSlides.lastIndex) "التالي (Next)" else "ابدأ الآن (Get Started)")
            }
        }
    }
}

@Composable
private fun LoginScreen(viewModel: AuthViewModel, strings: TravoStrings, onRegister: () -> Unit) {
    val isLoading by viewModel.isLoading.collectAsState()
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var message by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    var showForgot by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ComposableSingletonsAuthScreens.roiBanner()
        Text(strings.loginTitle, color = TravoTextDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = email, onValueChange = { email = it },
            label = { Text(strings.emailLabel) },
            placeholder = ComposableSingletonsAuthScreens.adminEmailText,
            leadingIcon = ComposableSingletonsAuthScreens.emailIcon,
            singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password, onValueChange = { password = it },
            label = { Text(strings.passwordLabel) },
            placeholder = ComposableSingletonsAuthScreens.passwordDots,
            leadingIcon = ComposableSingletonsAuthScreens.lockIcon,
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        Button(
            onClick = { viewModel.login(email, password) { ok, _, msg -> message = ok to msg } },
            enabled = !isLoading,
            modifier = Modifier.fillMaxWidth()
        ) { Text(strings.loginBtn) }
        message?.let { (ok, text) -> Text(text, color = if (ok) TravoProfitGreen else Color.Red) }
        TextButton(onClick = { showForgot = true }) { Text("نسيت كلمة المرور؟ (Forgot Password?)") }
        TextButton(onClick = onRegister) { Text(strings.dontHaveAccount) }
    }

    if (showForgot) ForgotPasswordDialog(viewModel, strings, onClose = { showForgot = false })
}

@Composable
private fun ForgotPasswordDialog(viewModel: AuthViewModel, strings: TravoStrings, onClose: () -> Unit) {
    val isLoading by viewModel.isLoading.collectAsState()
    var email by rememberSaveable { mutableStateOf("") }
    var message by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("نسيت كلمة المرور؟ (Forgot Password)") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = email, onValueChange = { email = it },
                    label = { Text(strings.emailLabel) },
                    placeholder = ComposableSingletonsAuthScreens.emailSampleText,
                    leadingIcon = ComposableSingletonsAuthScreens.emailIcon,
                    singleLine = true, modifier = Modifier.fillMaxWidth()
                )
                message?.let { (ok, text) -> Text(text, color = if (ok) TravoProfitGreen else Color.Red) }
            }
        },
        confirmButton = {
            Button(
                onClick = { viewModel.forgotPassword(email) { ok, msg -> message = ok to msg } },
                enabled = !isLoading
            ) { Text("إرسال (Send)") }
        },
        dismissButton = { TextButton(onClick = onClose, content = ComposableSingletonsAuthScreens.closeButtonLabel) }
    )
}

@Composable
private fun RegisterScreen(viewModel: AuthViewModel, strings: TravoStrings, onLogin: () -> Unit) {
    val isLoading by viewModel.isLoading.collectAsState()
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var referral by rememberSaveable { mutableStateOf("") }
    var message by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(strings.registerTitle, color = TravoTextDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = name, onValueChange = { name = it },
            label = { Text(strings.nameLabel) },
            placeholder = ComposableSingletonsAuthScreens.nameExample,
            leadingIcon = ComposableSingletonsAuthScreens.personIcon,
            singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = email, onValueChange = { email = it },
            label = { Text(strings.emailLabel) },
            placeholder = ComposableSingletonsAuthScreens.emailPlaceholder,
            leadingIcon = ComposableSingletonsAuthScreens.emailFieldIcon,
            singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = phone, onValueChange = { phone = it },
            label = { Text(strings.phoneLabel) },
            placeholder = ComposableSingletonsAuthScreens.phonePlaceholder,
            leadingIcon = ComposableSingletonsAuthScreens.phoneIcon,
            singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password, onValueChange = { password = it },
            label = { Text(strings.passwordLabel) },
            placeholder = ComposableSingletonsAuthScreens.passwordPlaceholderDots,
            leadingIcon = ComposableSingletonsAuthScreens.lockFieldIcon,
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = referral, onValueChange = { referral = it },
            label = { Text(strings.referralCodeLabel) },
            placeholder = ComposableSingletonsAuthScreens.vipCodeExample,
            leadingIcon = ComposableSingletonsAuthScreens.starIcon,
            singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        Button(
            onClick = {
                viewModel.register(name, email, phone, password, referral) { ok, _, msg ->
                    message = ok to msg
                }
            },
            enabled = !isLoading,
            modifier = Modifier.fillMaxWidth()
        ) { Text(strings.registerBtn) }
        message?.let { (ok, text) -> Text(text, color = if (ok) TravoProfitGreen else Color.Red) }
        TextButton(onClick = onLogin) { Text(strings.alreadyHaveAccount) }
        Spacer(Modifier.padding(8.dp))
    }
}
