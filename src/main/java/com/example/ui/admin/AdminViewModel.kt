/*
 * Admin screen state and actions. Six repository flows are turned into StateFlows for the UI. Each
 * action runs one repository call in viewModelScope while raising a shared loading flag, then
 * reports a success flag and a message through a callback. Most successful actions then reload the
 * stats and the admin lists so the exposed flows pick up the changes.
 */
package com.example.ui.admin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.AdminSystemStats
import com.example.data.model.DepositRequest
import com.example.data.model.KycVerification
import com.example.data.model.SupportTicket
import com.example.data.model.User
import com.example.data.model.WithdrawalRequest
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The singleton repository is public, so screens can reach it directly as well as through this
     * class.
     */
    val repository = TravoRepository.getInstance(application)

    /**
     * WhileSubscribed(5000) keeps the upstream collection alive for 5 seconds after the last
     * collector leaves, so a quick rotation does not restart it. Until the first emission,
     * collectors see null here and empty lists in the flows below.
     */
    val userProfile: StateFlow<User?> = repository.activeUserFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val allUsers: StateFlow<List<User>> = repository.getAllUsersFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allTickets: StateFlow<List<SupportTicket>> = repository.getAllSupportTicketsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allWithdrawals: StateFlow<List<WithdrawalRequest>> = repository.getAllWithdrawalsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allDeposits: StateFlow<List<DepositRequest>> = repository.getAllDepositsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allKycSubmissions: StateFlow<List<KycVerification>> = repository.getAllKycSubmissionsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Unlike the lists, stats are pushed by fetchStats rather than derived from a flow. They stay
     * null until the first successful fetch.
     */
    private val _adminStats = MutableStateFlow<AdminSystemStats?>(null)
    val adminStats: StateFlow<AdminSystemStats?> = _adminStats.asStateFlow()

    /**
     * This is one flag shared by every action, not a counter. Each action clears it when its own
     * repository call returns, even if another action is still running.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Both calls launch their own coroutines and return at once. Because refreshData ends with its
     * own fetchStats, stats are requested twice during startup.
     */
    init {
        fetchStats()
        refreshData()
    }

    /**
     * The two refreshes and the final stats fetch run in sequence inside one coroutine, so the
     * stats are read only after both admin refreshes have returned.
     */
    fun refreshData() {
        viewModelScope.launch {
            repository.refreshAdminData()
            repository.refreshAdminKycList()
            fetchStats()
        }
    }

    /**
     * A failed fetch is ignored and leaves the last good value in place, so the UI never falls
     * back to null after the first success.
     */
    fun fetchStats() {
        viewModelScope.launch {
            val result = repository.fetchAdminStats()
            if (result.isSuccess) {
                _adminStats.value = result.getOrThrow()
            }
        }
    }

    /**
     * The loading flag is cleared before the result is checked, so the UI stops showing progress
     * before the callback runs. fetchStats and refreshData start new coroutines, which means
     * onResult fires before those reloads finish.
     */
    fun triggerDaily3PercentProfit(onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminTriggerDailyTrades()
            _isLoading.value = false
            if (result.isSuccess) {
                val res = result.getOrThrow()
                fetchStats() // auto update UI stats
                refreshData() // update synced records
                onResult(true, "3% Profit Auto-Distributed! ${res.message}")
            } else {
                // When the failure carries no exception message, the fixed fallback text is
                // reported instead.
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to trigger profit")
            }
        }
    }

    /**
     * The success message uses the name and balance returned by the repository, not the arguments.
     * For example, a returned balance of 250.0 is shown as "$250.0".
     */
    fun setUserBalance(userId: String, newBalance: Double, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminSetUserBalance(userId, newBalance)
            _isLoading.value = false
            if (result.isSuccess) {
                val updated = result.getOrThrow()
                fetchStats()
                refreshData()
                onResult(true, "Updated balance for ${updated.fullName} to $${updated.balance}")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to update balance")
            }
        }
    }

    /**
     * A null targetUserId is passed straight to the repository unchanged. The message reports the
     * requested count rather than a value from the result. The profit is formatted to two
     * decimals, so 12.5 becomes "12.50".
     */
    fun launchTradesOnAccounts(targetUserId: String?, count: Int = 1, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminLaunchTrades(targetUserId, count)
            _isLoading.value = false
            if (result.isSuccess) {
                val res = result.getOrThrow()
                fetchStats()
                refreshData()
                onResult(true, "Launched $count trade cycle(s)! Total profit: $${String.format("%.2f", res.totalProfitDistributed)}")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to launch trades")
            }
        }
    }

    /**
     * Only this action skips the stats and list reloads after success. Any change to the tickets
     * reaches the UI only through allTickets' own flow.
     */
    fun replySupportTicket(ticketId: String, replyText: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.replySupportTicket(ticketId, replyText)
            _isLoading.value = false
            if (result.isSuccess) {
                onResult(true, "Reply sent to user support ticket!")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to send reply")
            }
        }
    }

    /**
     * The message is built from the deposit record the repository returns, so it shows that
     * record's amount, currency and userId.
     */
    fun approveDeposit(depositId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminApproveDeposit(depositId)
            _isLoading.value = false
            if (result.isSuccess) {
                val req = result.getOrThrow()
                fetchStats()
                refreshData()
                onResult(true, "Approved deposit of $${req.amount} (${req.currency}) for user ${req.userId}")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to approve deposit")
            }
        }
    }

    /**
     * Nothing from a successful rejection is read; only success or failure matters.
     */
    fun rejectDeposit(depositId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminRejectDeposit(depositId)
            _isLoading.value = false
            if (result.isSuccess) {
                fetchStats()
                refreshData()
                onResult(true, "Deposit rejected.")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to reject deposit")
            }
        }
    }

    /**
     * This passes the fixed string "pending" where the other deposit actions pass an ID. The
     * repository decides what that string matches. Every failure without an exception message is
     * reported as no pending deposit found.
     */
    fun approvePendingDeposits(onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminApproveDeposit("pending")
            _isLoading.value = false
            if (result.isSuccess) {
                val req = result.getOrThrow()
                fetchStats()
                refreshData()
                onResult(true, "Approved deposit of $${req.amount} for user ${req.userId}")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "No pending deposit found to approve")
            }
        }
    }

    /**
     * On success the stats and admin lists are reloaded, and a fixed message is sent that does not
     * depend on the returned value.
     */
    fun approveWithdrawal(withdrawalId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminApproveWithdrawal(withdrawalId)
            _isLoading.value = false
            if (result.isSuccess) {
                fetchStats()
                refreshData()
                onResult(true, "Withdrawal request approved and processed!")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to approve withdrawal")
            }
        }
    }

    /**
     * The refund mentioned in the message is whatever the repository call does. This method only
     * reloads data and reports the outcome.
     */
    fun rejectWithdrawal(withdrawalId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminRejectWithdrawal(withdrawalId)
            _isLoading.value = false
            if (result.isSuccess) {
                fetchStats()
                refreshData()
                onResult(true, "Withdrawal rejected & balance refunded.")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to reject withdrawal")
            }
        }
    }

    /**
     * After approval, the reload includes refreshAdminKycList, so allKycSubmissions can reflect
     * the new status.
     */
    fun approveKyc(kycId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminApproveKyc(kycId)
            _isLoading.value = false
            if (result.isSuccess) {
                fetchStats()
                refreshData()
                onResult(true, "KYC approved and user verified successfully!")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to approve KYC")
            }
        }
    }

    /**
     * The reason is forwarded unchanged, with no check for a blank value.
     */
    fun rejectKyc(kycId: String, reason: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.adminRejectKyc(kycId, reason)
            _isLoading.value = false
            if (result.isSuccess) {
                fetchStats()
                refreshData()
                onResult(true, "KYC submission rejected with feedback.")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to reject KYC")
            }
        }
    }

    /**
     * Unlike the other actions, this runs directly on the caller's thread rather than in a
     * coroutine, and it does not touch the loading flag.
     */
    fun logout() {
        repository.logout()
    }

    /**
     * The call runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * completes.
     */
    fun toggleLanguage() {
        viewModelScope.launch {
            repository.toggleLanguage()
        }
    }
}
