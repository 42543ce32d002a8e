/*
 * Backs the wallet screen by exposing the active user's profile, deposits and support tickets as
 * StateFlows from the repository, and by turning UI actions into repository calls launched in
 * viewModelScope. Each action method checks its input where it can, runs one repository call and
 * reports back through an onResult callback with a success flag and a message. The deposit actions
 * also toggle a shared busy flag and record the newest deposit returned.
 */
package com.example.ui.wallet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.DepositRequest
import com.example.data.model.SupportTicket
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class WalletViewModel(application: Application) : AndroidViewModel(application) {

    val repository = TravoRepository.getInstance(application)

    /**
     * Upstream collection stays alive for 5 seconds after the last subscriber leaves, so a brief
     * unsubscribe such as a configuration change does not restart it. The value is null until the
     * repository emits.
     */
    val userProfile: StateFlow<User?> = repository.activeUserFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        null
    )

    val depositsList: StateFlow<List<DepositRequest>> = repository.getDepositsFlowForActiveUser().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        emptyList()
    )

    val userSupportTickets: StateFlow<List<SupportTicket>> = repository.getSupportTicketsFlowForActiveUser().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        emptyList()
    )

    /**
     * Busy flag shared by createAndConfirmDeposit, autoVerifyPayment and checkPaymentStatus. Each
     * sets it true before its repository call and false after that call returns.
     */
    private val _isCreatingDeposit = MutableStateFlow(false)
    val isCreatingDeposit: StateFlow<Boolean> = _isCreatingDeposit.asStateFlow()

    /**
     * Holds the deposit most recently returned by creation, by auto-verification or by a status
     * check that came back CONFIRMED. It stays null until one of these succeeds.
     */
    private val _lastCreatedDeposit = MutableStateFlow<DepositRequest?>(null)
    val lastCreatedDeposit: StateFlow<DepositRequest?> = _lastCreatedDeposit.asStateFlow()

    init {
        refreshWalletData()
    }

    /**
     * Runs the three refreshes one after another inside a single coroutine, so deposits refresh
     * only after the profile call returns, and withdrawals only after deposits.
     */
    fun refreshWalletData() {
        viewModelScope.launch {
            repository.refreshUserProfile()
            repository.refreshDeposits()
            repository.refreshWithdrawals()
        }
    }

    fun createAndConfirmDeposit(
        amount: Double,
        currency: String,
        onResult: (Boolean, String) -> Unit
    ) {
        // Rejects small amounts synchronously, before any coroutine is launched. For example,
        // 999.99 fails here while 1000.0 passes.
        if (amount < 1000.0) {
            onResult(false, "الحد الأدنى للإيداع هو 1,000 دولار (Minimum limit $1,000 USD)")
            return
        }

        // The user id is read at call time, before the coroutine starts, whereas the other actions
        // read it inside their coroutines.
        val currentUserId = repository.activeUserId.value
        viewModelScope.launch {
            _isCreatingDeposit.value = true
            val result = repository.createDeposit(currentUserId, amount, currency)
            _isCreatingDeposit.value = false

            result.onSuccess { deposit ->
                _lastCreatedDeposit.value = deposit
                onResult(true, "تم إنشاء طلب الإيداع بنجاح. يرجى مسح رمز QR أو تحويل المبلغ إلى العنوان أدناه.")
            }
            result.onFailure { e ->
                onResult(false, e.message ?: "فشل إنشاء طلب الإيداع")
            }
        }
    }

    fun autoVerifyPayment(depositId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isCreatingDeposit.value = true
            val result = repository.autoVerifyDeposit(depositId)
            _isCreatingDeposit.value = false

            result.onSuccess { confirmedDeposit ->
                _lastCreatedDeposit.value = confirmedDeposit
                // The doubled dollar sign renders a literal dollar before the amount, so an amount
                // of 1500.0 gives $1500.0.
                onResult(true, "Payment verified & $${confirmedDeposit.amount} credited to balance!")
            }
            result.onFailure { e ->
                onResult(false, e.message ?: "Blockchain auto-verification failed")
            }
        }
    }

    fun checkPaymentStatus(depositId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            _isCreatingDeposit.value = true
            val result = repository.checkDepositStatus(depositId)
            _isCreatingDeposit.value = false

            result.onSuccess { confirmedDeposit ->
                if (confirmedDeposit?.status == "CONFIRMED") {
                    _lastCreatedDeposit.value = confirmedDeposit
                    onResult(true, "Payment confirmed! Balance updated.")
                } else {
                    onResult(false, "Payment is awaiting blockchain confirmation.")
                }
            }
            result.onFailure { e ->
                onResult(false, e.message ?: "Failed to check status")
            }
        }
    }

    fun submitSupportTicket(
        subject: String,
        message: String,
        onResult: (Boolean, String) -> Unit
    ) {
        if (message.isBlank()) {
            onResult(false, "Please enter a message for support")
            return
        }

        viewModelScope.launch {
            // Reads the cached profile, which is still null if the flow has not emitted yet. In
            // that case the sender name falls back from full name to email to Trader.
            val profile = userProfile.value
            val currentUserId = repository.activeUserId.value
            val result = repository.createSupportTicket(
                currentUserId,
                profile?.fullName ?: profile?.email ?: "Trader",
                subject,
                message
            )
            result.onSuccess {
                onResult(true, "Support message sent to Admin!")
            }
            result.onFailure { e ->
                onResult(false, e.message ?: "Failed to send message")
            }
        }
    }

    fun requestWithdrawal(
        amount: Double,
        walletAddress: String,
        onResult: (Boolean, String) -> Unit
    ) {
        // Only non-positive amounts such as 0.0 or -5.0 are rejected here. The wallet address is
        // passed on unchecked, and the network is fixed to USDT on TRC20.
        if (amount <= 0.0) {
            onResult(false, "Please enter a valid withdrawal amount")
            return
        }

        viewModelScope.launch {
            val currentUserId = repository.activeUserId.value
            val result = repository.createWithdrawal(
                currentUserId,
                amount,
                "USDT (TRC20)",
                walletAddress
            )
            result.onSuccess {
                onResult(true, "Withdrawal request of $$amount submitted successfully!")
            }
            result.onFailure { e ->
                onResult(false, e.message ?: "Withdrawal request failed")
            }
        }
    }

    /**
     * Delegates the language switch to the repository inside a coroutine, and nothing here
     * observes its result.
     */
    fun toggleLanguage() {
        viewModelScope.launch {
            repository.toggleLanguage()
        }
    }
}
