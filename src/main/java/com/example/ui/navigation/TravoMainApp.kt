package com.example.ui.navigation

import android.app.Application
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.example.data.repository.TravoRepository
import com.example.ui.admin.AdminPanel
import com.example.ui.auth.AuthFlow
import com.example.ui.auth.PinLockScreen
import com.example.ui.history.TransactionHistoryScreen
import com.example.ui.home.HomeScreen
import com.example.ui.i18n.TravoI18n
import com.example.ui.kyc.KycScreen
import com.example.ui.profile.ProfileScreen
import com.example.ui.referral.ReferralTab
import com.example.ui.trades.TradesScreen
import com.example.ui.wallet.WalletTab

/**
 * The app's shell: signed out, the sign-in flow; signed in, the PIN lock when the session opens
 * with PIN security on, then the tabs (Admin only for admins) and the full screens reached by route.
 */
@Composable
fun TravoMainApp() {
    val context = LocalContext.current
    val repository = remember { TravoRepository.getInstance(context) }
    val activeUserId by repository.activeUserId.collectAsState()
    val user by repository.activeUserFlow.collectAsState(initial = null)
    // Decided once, for the first user this window shows: a later sign-in or PIN change does not lock.
    var locked by remember { mutableStateOf<Boolean?>(null) }
    var tab by remember(activeUserId) { mutableStateOf("home") }
    var route by remember(activeUserId) { mutableStateOf("home") }
    // The routes that led to the current one, so Back returns to the screen it was opened from
    val backStack = remember(activeUserId) { mutableStateListOf<String>() }
    // The screens' view models belong to the signed-in account: cleared when it changes
    val accountViewModels = remember(activeUserId) {
        object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory =
                ViewModelProvider.AndroidViewModelFactory(context.applicationContext as Application)
        }
    }
    DisposableEffect(accountViewModels) { onDispose { accountViewModels.viewModelStore.clear() } }

    val current = user?.takeIf { it.id == activeUserId }
    val language = current?.language ?: "ar"
    CompositionLocalProvider(
        LocalLayoutDirection provides if (language == "en") LayoutDirection.Ltr else LayoutDirection.Rtl,
        LocalViewModelStoreOwner provides accountViewModels
    ) {
        if (activeUserId.isBlank()) {
            if (locked != false) locked = false
            AuthFlow()
            return@CompositionLocalProvider
        }
        if (current == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@CompositionLocalProvider
        }
        if (locked == null) {
            val pin = context.getSharedPreferences("travo_session", Context.MODE_PRIVATE)
                .getString("pin_code_${current.id}", null)
            locked = current.pinSecurityEnabled && !pin.isNullOrBlank()
        }
        if (locked == true) {
            PinLockScreen(current) { locked = false }
            return@CompositionLocalProvider
        }

        val strings = TravoI18n.getStrings(language)
        val tabs = buildList {
            add(Triple("home", strings.homeTab, Icons.Default.Home))
            add(Triple("trades", strings.tradesTab, Icons.Default.ShowChart))
            add(Triple("referral", strings.referralTab, Icons.Default.People))
            add(Triple("wallet", strings.walletTab, Icons.Default.AccountBalanceWallet))
            if (current.isAdmin) add(Triple("admin", strings.adminTab, Icons.Default.AdminPanelSettings))
        }
        val navigate: (String) -> Unit = { to ->
            if (tabs.any { it.first == to }) {
                tab = to
                backStack.clear()
            } else {
                backStack.add(route)
            }
            route = to
        }
        val back: () -> Unit = { route = backStack.removeLastOrNull() ?: tab }
        val onTab = tabs.any { it.first == route }
        // On a route screen the device's Back does what its Back arrow does; on a tab, Android's default
        BackHandler(enabled = !onTab, onBack = back)
        Scaffold(
            bottomBar = {
                if (onTab) {
                    NavigationBar {
                        tabs.forEach { (name, label, icon) ->
                            NavigationBarItem(
                                selected = route == name,
                                onClick = { navigate(name) },
                                icon = { Icon(icon, contentDescription = null) },
                                label = { Text(label) }
                            )
                        }
                    }
                }
            }
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                when (route) {
                    "trades" -> TradesScreen()
                    "referral" -> ReferralTab()
                    "wallet" -> WalletTab()
                    "admin" -> if (current.isAdmin) AdminPanel() else HomeScreen(onNavigate = navigate)
                    "profile" -> ProfileScreen(onBack = back, onNavigate = navigate)
                    "history" -> TransactionHistoryScreen(onBack = back)
                    "kyc" -> KycScreen(onBack = back)
                    else -> HomeScreen(onNavigate = navigate)
                }
            }
        }
    }
}
