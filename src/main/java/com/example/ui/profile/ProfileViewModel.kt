/*
 * Backs a profile screen by exposing the repository's active user, a saving flag and the backend
 * connection state as StateFlows, and by forwarding edits to the repository. Profile and password
 * edits are checked locally, then run in viewModelScope with isSaving raised around the repository
 * call, and report their outcome through onResult. Construction starts a profile refresh.
 */
package com.example.ui.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import com.example.data.server.ServerConnectionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    val repository = TravoRepository.getInstance(application)

    /**
     * The repository flow is collected only while the screen observes this, and collection stops
     * 5000 ms after the last collector leaves, so a quick rotation keeps it alive; the value is
     * null until a user arrives.
     */
    val userProfile: StateFlow<User?> = repository.activeUserFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        null
    )

    private val _isSaving = MutableStateFlow(false)
    val isSaving = _isSaving.asStateFlow()

    init {
        refreshProfileData()
    }

    fun refreshProfileData() {
        viewModelScope.launch {
            repository.refreshUserProfile()
        }
    }

    fun updateProfile(fullName: String, phone: String, onResult: (Boolean, String) -> Unit) {
        if (fullName.isBlank()) {
            onResult(false, "Full name cannot be blank")
            return
        }
        viewModelScope.launch {
            _isSaving.value = true
            // The blank check above already rejected whitespace-only names, and trimming stores "
            // x " as "x".
            val result = repository.updateUserProfile(fullName.trim(), phone.trim())
            _isSaving.value = false
            if (result.isSuccess) {
                onResult(true, "Profile updated successfully!")
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Failed to update profile")
            }
        }
    }

    fun changePassword(currentPass: String, newPass: String, onResult: (Boolean, String) -> Unit) {
        // A five-character password fails here without reaching the repository, while six passes.
        if (newPass.length < 6) {
            onResult(false, "New password must be at least 6 characters")
            return
        }
        viewModelScope.launch {
            _isSaving.value = true
            val result = repository.changePassword(currentPass, newPass)
            _isSaving.value = false
            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked, so the repository's
                // string becomes the message.
                onResult(true, result.getOrThrow())
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "Password change failed")
            }
        }
    }

    fun toggleLanguage() {
        viewModelScope.launch {
            repository.toggleLanguage()
        }
    }

    fun toggleSound(enabled: Boolean) {
        viewModelScope.launch {
            // Nothing to update until a profile has been loaded
            userProfile.value?.let {
                // Name and phone are resent unchanged, so only the sound flag differs from the
                // last loaded profile.
                repository.updateUserProfile(it.fullName, it.phone, soundEnabled = enabled)
            }
        }
    }

    fun updateServerUrl(url: String) {
        repository.backendEngine.setCustomServerUrl(url)
    }

    fun getCustomServerUrl(): String {
        return repository.backendEngine.getCustomServerUrl()
    }

    fun testServerConnection() {
        repository.backendEngine.triggerImmediateProbe()
    }

    fun logout() {
        repository.logout()
    }

    val connectionState: StateFlow<ServerConnectionState> = repository.backendEngine.connectionState
}
