/*
 * Gives the referral screen the active user and that user's referral records as StateFlows read
 * from the shared repository, starts a stats fetch when created and again on request, and forwards
 * language toggles. Both flows start their upstream only while collected and begin with
 * placeholder values (null user, empty list).
 */
package com.example.ui.referral

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.ReferralRecord
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ReferralViewModel(application: Application) : AndroidViewModel(application) {

    val repository = TravoRepository.getInstance(application)

    /**
     * WhileSubscribed(5000) keeps the upstream running for five seconds after the last collector
     * leaves, so a brief gap, such as a configuration change, does not restart it.
     */
    val userProfile: StateFlow<User?> = repository.activeUserFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val referralRecords: StateFlow<List<ReferralRecord>> = repository.getReferralsFlowForActiveUser()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init {
        // Runs once per ViewModel instance; the call returns at once, because the fetch runs in a
        // coroutine.
        refreshReferralData()
    }

    fun refreshReferralData() {
        // Coroutines in viewModelScope are cancelled when the ViewModel is cleared, and the result
        // of fetchReferralStats is not read here.
        viewModelScope.launch {
            repository.fetchReferralStats()
        }
    }

    fun toggleLanguage() {
        viewModelScope.launch {
            repository.toggleLanguage()
        }
    }
}
