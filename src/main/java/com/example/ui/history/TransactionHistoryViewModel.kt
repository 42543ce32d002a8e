package com.example.ui.history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.DepositRequest
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.model.WithdrawalRequest
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * TransactionHistoryViewModel - Exposes the active user's deposits, withdrawals and trades
 * together with the history filter, search query and refresh state.
 */
class TransactionHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The flows below go through stateIn with WhileSubscribed(5000), so upstream collection
     * continues five seconds after the last subscriber leaves.
     */
    private val repository = TravoRepository.getInstance(application)

    // Active authenticated user profile
    val userProfile: StateFlow<User?> = repository.activeUserFlow.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = null
    )

    // All Deposit Records of the active user
    val depositsList: StateFlow<List<DepositRequest>> = repository.getDepositsFlowForActiveUser().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // All Withdrawal Records of the active user
    val withdrawalsList: StateFlow<List<WithdrawalRequest>> = repository.getWithdrawalsFlowForActiveUser().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // All Trade Records of the active user
    val tradesList: StateFlow<List<TradeItem>> = repository.getTradeHistoryFlowForActiveUser().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Selected History Category Filter
    private val _selectedFilter = MutableStateFlow<TransactionFilter>(TransactionFilter.All)
    val selectedFilter: StateFlow<TransactionFilter> = _selectedFilter.asStateFlow()

    // Text search query inside transactions ledger
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // Refresh transactions state
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Runs on every construction, so each new ViewModel instance starts a sync before any screen
     * asks for one.
     */
    init {
        // Trigger explicit synchronize on creation
        refreshAllData()
    }

    /**
     * StateFlow skips equal values, so setting the current filter again emits nothing.
     */
    fun setFilter(filter: TransactionFilter) {
        _selectedFilter.value = filter
    }

    /**
     * The query is stored exactly as given, with no trimming or case folding.
     */
    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun refreshAllData() {
        // The four refreshes run one after another in this single coroutine, in the order shown.
        viewModelScope.launch {
            _isRefreshing.value = true
            // Synchronize deposits
            repository.refreshDeposits()
            // Synchronize withdrawals
            repository.refreshWithdrawals()
            // Synchronize trades history
            repository.refreshTrades()
            // Synchronize user profile
            repository.refreshUserProfile()
            // Reached only after all four refresh calls have returned.
            _isRefreshing.value = false
        }
    }
}
