/*
 * Exposes the trades screen's state as StateFlows built from the repository, and passes user
 * actions to it in viewModelScope coroutines. Profile, live window, trade history and price alerts
 * are repository flows that stay shared for 5 seconds after the last collector leaves. AI signals
 * are held locally and replaced only when a fetch succeeds. Construction starts one signal fetch
 * and one trades refresh.
 */
package com.example.ui.trades

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.AiSignal
import com.example.data.model.PriceAlert
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TradesViewModel(application: Application) : AndroidViewModel(application) {

    val repository = TravoRepository.getInstance(application)

    val userProfile: StateFlow<User?> = repository.activeUserFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Until the repository emits, collectors see this fixed placeholder window rather than null.
     */
    val activeWindow: StateFlow<ActiveTradeWindow> = repository.liveActiveWindowFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ActiveTradeWindow("EUR/USD", 1.0874, 0.0012, 0.11))

    val tradeHistory: StateFlow<List<TradeItem>> = repository.getTradeHistoryFlowForActiveUser()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val priceAlerts: StateFlow<List<PriceAlert>> = repository.getPriceAlertsFlowForActiveUser()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _aiSignals = MutableStateFlow<List<AiSignal>>(emptyList())
    /**
     * Read-only view of _aiSignals; only fetchAiSignals writes it.
     */
    val aiSignals: StateFlow<List<AiSignal>> = _aiSignals

    init {
        fetchAiSignals() // Fetch on startup
        refreshTradesData()
    }

    fun refreshTradesData() {
        // Both refreshes run in one coroutine, so alerts refresh only after refreshTrades returns.
        viewModelScope.launch {
            repository.refreshTrades()
            repository.refreshPriceAlerts()
        }
    }

    fun fetchAiSignals() {
        viewModelScope.launch {
            // On failure the previous list stays, so a failed fetch never clears signals already
            // shown.
            repository.fetchAiSignals().onSuccess {
                _aiSignals.value = it
            }
        }
    }

    /**
     * onResult defaults to a no-op and is called once, with true and a success message, or with
     * false and the error message or a fallback text.
     */
    fun addPriceAlert(pair: String, targetPrice: Double, onResult: (Boolean, String) -> Unit = { _, _ -> }) {
        // Until the profile has been emitted, the signed-in account is the repository's active user id.
        val userId = userProfile.value?.id ?: repository.activeUserId.value
        viewModelScope.launch {
            repository.addPriceAlert(userId, pair, targetPrice)
                .onSuccess {
                    onResult(true, "تم تعيين تنبيه السعر لـ $pair بنجاح!")
                }
                .onFailure { error ->
                    onResult(false, error.message ?: "فشل تعيين التنبيه")
                }
        }
    }

    /**
     * The result is ignored, so the shown list changes only when the repository's alerts flow
     * emits.
     */
    fun deletePriceAlert(alertId: String) {
        viewModelScope.launch {
            repository.deletePriceAlert(alertId)
        }
    }

    fun toggleLanguage() {
        viewModelScope.launch {
            repository.toggleLanguage()
        }
    }
}
