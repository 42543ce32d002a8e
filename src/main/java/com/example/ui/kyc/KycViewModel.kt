/*
 * Backs a four-step identity verification form. It mirrors the active user and their verification
 * record from the repository as lifecycle-aware state, and holds each form field as mutable state
 * that the UI reads and writes. On creation it starts a status refresh and copies the user's name
 * into a blank name field. Submission checks the required fields in order and reports the first
 * gap through the caller's callback; otherwise it builds a request from the current field values
 * and reports the repository result through that same callback.
 */
package com.example.ui.kyc

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.KycVerification
import com.example.data.model.SubmitKycRequest
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class KycViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = TravoRepository.getInstance(application)

    /**
     * WhileSubscribed(5000) keeps the upstream alive for five seconds after the last collector
     * leaves. The collector started in init also keeps this subscribed for the view model's
     * lifetime. The value stays null until the repository emits, and submitKyc treats null as not
     * authenticated.
     */
    val userProfile: StateFlow<User?> = repository.activeUserFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Uses the same sharing policy as userProfile and is null until the first emission.
     */
    val kycVerification: StateFlow<KycVerification?> = repository.getKycFlowForActiveUser()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    // Current step of the form, kept between 1 and 4
    private val _currentStep = MutableStateFlow(1)
    val currentStep: StateFlow<Int> = _currentStep.asStateFlow()

    // Form fields
    var fullName = MutableStateFlow("")
    /**
     * These fields start with fixed sample values. The name, document number and image fields
     * start empty and must be filled before submission, except the back image.
     */
    var dateOfBirth = MutableStateFlow("1994-08-22")
    var nationality = MutableStateFlow("Saudi Arabia")
    var country = MutableStateFlow("Saudi Arabia")
    var residentialAddress = MutableStateFlow("King Fahd Road, Al Olaya, Riyadh 12214")

    /**
     * A free string that defaults to "PASSPORT". No value is checked against a set of document
     * types.
     */
    var documentType = MutableStateFlow("PASSPORT")
    var documentNumber = MutableStateFlow("")

    var idFrontImage = MutableStateFlow("")
    var idBackImage = MutableStateFlow("")
    var proofOfResidenceImage = MutableStateFlow("")
    var selfieImage = MutableStateFlow("")

    init {
        refresh()
        // Prefill the name from the active user while the field is still blank
        viewModelScope.launch {
            // The name is copied only while the field is blank, so a typed name is never
            // overwritten by later emissions. Clearing the field lets the next emission refill it.
            userProfile.collect { user ->
                if (user != null && fullName.value.isBlank()) {
                    fullName.value = user.fullName
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _isLoading.value = true
            repository.refreshKycStatus()
            _isLoading.value = false
        }
    }

    fun setStep(step: Int) {
        // Out-of-range requests are clamped: setStep(7) gives 4 and setStep(0) gives 1.
        _currentStep.value = step.coerceIn(1, 4)
    }

    fun nextStep() {
        // At step 4 the value stays 4. prevStep likewise stays at 1.
        _currentStep.value = (_currentStep.value + 1).coerceAtMost(4)
    }

    fun prevStep() {
        _currentStep.value = (_currentStep.value - 1).coerceAtLeast(1)
    }

    /**
     * Overwrites the form with fixed sample values, in Arabic or English script depending on
     * isArabic. The document number, date of birth and document type are the same in both
     * branches.
     */
    fun fillDemoData(isArabic: Boolean = true) {
        if (isArabic) {
            fullName.value = "سامي عبد الله الشمري"
            nationality.value = "المملكة العربية السعودية"
            country.value = "المملكة العربية السعودية"
            residentialAddress.value = "حي النخيل، طريق الملك عبد الله، الرياض 12384"
            documentNumber.value = "SA-98347102"
        } else {
            fullName.value = "Sami Abdullah Al-Shammari"
            nationality.value = "Saudi Arabia"
            country.value = "Saudi Arabia"
            residentialAddress.value = "Al-Nakheel District, King Abdullah Rd, Riyadh 12384"
            documentNumber.value = "SA-98347102"
        }
        dateOfBirth.value = "1993-04-16"
        documentType.value = "PASSPORT"

        // Sample document images
        idFrontImage.value = "https://images.unsplash.com/photo-1544717305-2782549b5136?w=600&auto=format&fit=crop&q=80"
        idBackImage.value = "https://images.unsplash.com/photo-1589829545856-d10d557cf95f?w=600&auto=format&fit=crop&q=80"
        proofOfResidenceImage.value = "https://images.unsplash.com/photo-1554224155-8d04cb21cd6c?w=600&auto=format&fit=crop&q=80"
        selfieImage.value = "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?w=600&auto=format&fit=crop&q=80"
    }

    fun submitKyc(
        onComplete: (Boolean, String) -> Unit
    ) {
        // Every check runs synchronously and returns at the first failure. The callback therefore
        // fires once, either here or after the repository call.
        val user = userProfile.value ?: run {
            onComplete(false, "User not authenticated")
            return
        }
        // Date of birth, country, document type and the back image are not checked before
        // submission.
        if (fullName.value.isBlank() || nationality.value.isBlank() || residentialAddress.value.isBlank()) {
            onComplete(false, "Please complete all personal and address fields")
            return
        }
        if (documentNumber.value.isBlank()) {
            onComplete(false, "Please enter your official document number")
            return
        }
        if (idFrontImage.value.isBlank()) {
            onComplete(false, "Front document image is required")
            return
        }
        if (proofOfResidenceImage.value.isBlank()) {
            onComplete(false, "Proof of residence document is required")
            return
        }
        if (selfieImage.value.isBlank()) {
            onComplete(false, "Selfie with document is required")
            return
        }

        viewModelScope.launch {
            _isLoading.value = true
            val request = SubmitKycRequest(
                userId = user.id,
                fullName = fullName.value,
                dateOfBirth = dateOfBirth.value,
                nationality = nationality.value,
                country = country.value,
                residentialAddress = residentialAddress.value,
                documentType = documentType.value,
                documentNumber = documentNumber.value,
                idFrontImage = idFrontImage.value,
                idBackImage = idBackImage.value,
                proofOfResidenceImage = proofOfResidenceImage.value,
                selfieImage = selfieImage.value
            )

            val result = repository.submitKyc(request)
            _isLoading.value = false

            // On success the server's message is passed through. On failure the exception's
            // message is passed, or a fixed fallback when it has none.
            if (result.isSuccess) {
                val res = result.getOrThrow()
                onComplete(true, res.message)
            } else {
                onComplete(false, result.exceptionOrNull()?.message ?: "Failed to submit KYC")
            }
        }
    }
}
