/*
 * Exposes the active user's profile, recent trades, market sentiment and news from a shared
 * repository instance, and starts a refresh of profile, trades and notifications when created.
 * Profile and trades become StateFlows that start as null and an empty list and keep collecting
 * for five seconds after the last subscriber leaves. Claiming the daily yield raises a busy flag
 * around the repository call and reports a localized message through a callback.
 */
package com.example.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.CryptoNewsItem
import com.example.data.model.MarketSentiment
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    val repository: TravoRepository = TravoRepository.getInstance(application)

    // User Profile Flow
    private val activeUserFlow = repository.activeUserFlow
    val userProfile: StateFlow<User?> = activeUserFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // Trade History Flow for active user
    val recentTrades: StateFlow<List<TradeItem>> = repository.getTradeHistoryFlowForActiveUser()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Market sentiment
    val marketSentiment: MutableStateFlow<MarketSentiment> = repository.marketSentimentFlow

    // Crypto news feed
    val cryptoNews: MutableStateFlow<List<CryptoNewsItem>> = repository.cryptoNewsFlow

    // Daily yield claiming state
    private val _isClaimingYield = MutableStateFlow(false)
    /**
     * Exposed with the read-only type so only this class can change the busy flag.
     */
    val isClaimingYield: StateFlow<Boolean> = _isClaimingYield

    init {
        // The refreshes run one after another in one coroutine, and the active user id is read
        // only after both finish; a blank id skips the notification refresh.
        viewModelScope.launch {
            repository.refreshUserProfile()
            repository.refreshTrades()
            // Refresh notifications for the active user
            repository.activeUserId.value.takeIf { it.isNotBlank() }?.let {
                repository.refreshNotifications(it)
            }
        }
    }

    fun claimDailyYield(onResult: (Boolean, String) -> Unit) {
        // Until the profile has been emitted, the claim goes to the repository's active user id.
        val user = userProfile.value
        viewModelScope.launch {
            _isClaimingYield.value = true
            val result = repository.claimDailyYield(user?.id ?: repository.activeUserId.value)
            _isClaimingYield.value = false
            if (result.isSuccess) {
                val response = result.getOrThrow()
                // A missing profile or null language falls back to Arabic; any other language
                // value gives English.
                val msg = if ((user?.language ?: "ar") == "ar") {
                    "🎉 تم جني أرباح اليوم +\$${response.profitEarned} بنجاح! سلسلة أيامك: ${response.consecutiveDays} يوم"
                } else {
                    "🎉 Successfully claimed +\$${response.profitEarned} daily yield! Streak: ${response.consecutiveDays} days"
                }
                onResult(true, msg)
            }
            // A Result holds either a value or an exception, so exactly one callback fires, with
            // "Cooldown active" when the exception has no message.
            result.exceptionOrNull()?.let {
                onResult(false, it.message ?: "Cooldown active")
            }
        }
    }

    fun toggleLanguage() {
        viewModelScope.launch {
            repository.toggleLanguage()
        }
    }
}
