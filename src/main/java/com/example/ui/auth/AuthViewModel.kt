/*
 * Checks auth input, then runs repository login, registration or password reset on viewModelScope
 * and reports the outcome through a callback. Blank required fields fail at once, synchronously,
 * without touching the repository. Otherwise isLoading is raised, the repository Result is
 * awaited, isLoading is cleared, and success or failure becomes a user-facing message.
 */
package com.example.ui.auth

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = TravoRepository.getInstance(application)

    private val _isLoading = MutableStateFlow(false)
    /**
     * Read-only view of the loading flag, set true before and false after each repository call.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    fun login(email: String, pass: String, onResult: (Boolean, User?, String) -> Unit) {
        // Only the email is checked; a blank password still reaches the repository.
        if (email.isBlank()) {
            onResult(false, null, "يرجى إدخال البريد الإلكتروني")
            return
        }
        
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.login(email, pass)
            // Cleared before onResult runs, so the callback already sees loading finished.
            _isLoading.value = false
            
            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was just checked.
                val user = result.getOrThrow()
                onResult(true, user, "مرحباً بك في منصة TRAVO!")
            } else {
                // Uses a default message when the failure carries no exception message.
                onResult(false, null, result.exceptionOrNull()?.message ?: "فشل تسجيل الدخول، يرجى التأكد من البيانات")
            }
        }
    }

    fun register(fullName: String, email: String, phone: String, pass: String, refCode: String, onResult: (Boolean, User?, String) -> Unit) {
        // Phone, password and referral code are not checked and may be blank.
        if (fullName.isBlank() || email.isBlank()) {
            onResult(false, null, "يرجى ملء جميع الحقول المطلوبة")
            return
        }

        viewModelScope.launch {
            _isLoading.value = true
            // A blank referral code is sent as null, so "  " becomes null while "ABC" is kept.
            val result = repository.register(fullName, email, phone, pass, refCode.ifBlank { null })
            _isLoading.value = false

            if (result.isSuccess) {
                val user = result.getOrThrow()
                onResult(true, user, "تم إنشاء الحساب بنجاح!")
            } else {
                onResult(false, null, result.exceptionOrNull()?.message ?: "فشل إنشاء الحساب، يرجى المحاولة لاحقاً")
            }
        }
    }

    fun forgotPassword(email: String, onResult: (Boolean, String) -> Unit) {
        if (email.isBlank()) {
            onResult(false, "يرجى إدخال البريد الإلكتروني")
            return
        }

        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.forgotPassword(email)
            _isLoading.value = false

            if (result.isSuccess) {
                val response = result.getOrThrow()
                // A temporary password from the response is shown in the message; otherwise the
                // response's own message is passed through.
                val msg = if (response.temporaryPassword != null) {
                    "تم إعادة التعيين بنجاح! كلمة المرور المؤقتة: ${response.temporaryPassword}"
                } else {
                    response.message
                }
                onResult(true, msg)
            } else {
                onResult(false, result.exceptionOrNull()?.message ?: "فشل إعادة تعيين كلمة المرور")
            }
        }
    }

    fun logout() {
        // Runs synchronously, with no callback and no change to isLoading.
        repository.logout()
    }
}
