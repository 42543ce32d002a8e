package com.example.ui.kyc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.ui.i18n.TravoI18n
import com.example.ui.i18n.TravoStrings
import com.example.ui.theme.TravoTextMuted
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * KYC: the status of the user's verification and, while none is under review or verified, the
 * four-step wizard that submits one.
 */
@Composable
fun KycScreen(onBack: () -> Unit) {
    val viewModel: KycViewModel = viewModel()
    val user by viewModel.userProfile.collectAsState()
    val kyc by viewModel.kycVerification.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val strings = TravoI18n.getStrings(user?.language ?: "ar")
    val isArabic = (user?.language ?: "ar") != "en"
    var resubmitting by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }

    val userStatus = user?.kycStatus ?: ""
    val status = when {
        user?.isKycVerified == true -> "VERIFIED"
        userStatus.isNotBlank() && userStatus != "NOT_SUBMITTED" -> userStatus
        else -> kyc?.status ?: "NOT_SUBMITTED"
    }.uppercase()

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text(strings.kycTitle, fontWeight = FontWeight.Bold)
        }
        Text(strings.kycDescription, color = TravoTextMuted)

        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                when (status) {
                    "VERIFIED", "APPROVED" -> {
                        Text(strings.statusVerified, fontWeight = FontWeight.Bold)
                        Text(strings.kycVerifiedDesc)
                    }
                    "PENDING", "UNDER_REVIEW" -> {
                        Text(strings.statusPending, fontWeight = FontWeight.Bold)
                        Text(strings.kycUnderReviewDesc)
                    }
                    "REJECTED" -> {
                        Text(strings.statusRejected, fontWeight = FontWeight.Bold)
                        Text(strings.kycRejectedReason)
                        val reason = user?.kycRejectionReason?.takeIf { it.isNotBlank() } ?: kyc?.rejectionReason ?: ""
                        if (reason.isNotBlank()) Text(reason, fontWeight = FontWeight.SemiBold)
                        if (!resubmitting) {
                            Button(onClick = {
                                resubmitting = true
                                message = null
                                viewModel.setStep(1)
                            }) { Text(if (isArabic) "إعادة الإرسال" else "Resubmit") }
                        }
                    }
                    else -> Text(strings.statusNotStarted, fontWeight = FontWeight.Bold)
                }
            }
        }

        val showWizard = status == "REJECTED" && resubmitting ||
            status !in listOf("VERIFIED", "APPROVED", "PENDING", "UNDER_REVIEW", "REJECTED")
        if (showWizard) {
            KycWizard(viewModel, strings, isArabic = isArabic, isLoading = isLoading) { ok, msg ->
                message = msg
                if (ok) resubmitting = false
            }
        }
        message?.let { Text(it) }
    }
}

@Composable
private fun KycWizard(
    viewModel: KycViewModel,
    strings: TravoStrings,
    isArabic: Boolean,
    isLoading: Boolean,
    onResult: (Boolean, String) -> Unit
) {
    val step by viewModel.currentStep.collectAsState()
    val steps = listOf(strings.wizardStep1, strings.wizardStep2, strings.wizardStep3, strings.wizardStep4)

    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            steps.forEachIndexed { i, label ->
                TextButton(onClick = { viewModel.setStep(i + 1) }) {
                    Text(label, fontWeight = if (step == i + 1) FontWeight.Bold else FontWeight.Normal)
                }
            }
            OutlinedButton(onClick = { viewModel.fillDemoData(isArabic) }) { Text(if (isArabic) "تعبئة بيانات تجريبية" else "Fill demo data") }

            when (step) {
                1 -> {
                    KycField(viewModel.fullName, strings.kycFullName)
                    KycField(viewModel.dateOfBirth, strings.kycDob)
                    KycField(viewModel.nationality, strings.kycNationality)
                    KycField(viewModel.country, strings.kycCountryOfResidence)
                    KycField(viewModel.residentialAddress, strings.kycResidentialAddress)
                }
                2 -> {
                    val docType by viewModel.documentType.collectAsState()
                    listOf(
                        "PASSPORT" to strings.kycDocPassport,
                        "NATIONAL_ID" to strings.kycDocId,
                        "DRIVERS_LICENSE" to strings.kycDocLicense
                    ).forEach { (type, label) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = docType == type, onClick = { viewModel.documentType.value = type })
                            Text(label)
                        }
                    }
                    KycField(viewModel.documentNumber, strings.kycDocumentNumber)
                }
                3 -> {
                    KycField(viewModel.idFrontImage, strings.kycUploadDocPhoto)
                    KycField(viewModel.idBackImage, strings.kycUploadBackPhoto)
                    KycField(viewModel.proofOfResidenceImage, strings.kycUploadProofOfResidence)
                    KycField(viewModel.selfieImage, strings.kycUploadSelfie)
                }
                else -> {
                    val name by viewModel.fullName.collectAsState()
                    val docNumber by viewModel.documentNumber.collectAsState()
                    Text(name)
                    Text(docNumber)
                    Button(enabled = !isLoading, onClick = { viewModel.submitKyc(onResult) }) {
                        Text(strings.kycSubmitVerificationBtn)
                    }
                }
            }

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (step > 1) OutlinedButton(onClick = { viewModel.prevStep() }) { Text(if (isArabic) "السابق" else "Back") }
                if (step < 4) Button(onClick = { viewModel.nextStep() }) { Text(if (isArabic) "التالي" else "Next") }
            }
        }
    }
}

@Composable
private fun KycField(state: MutableStateFlow<String>, label: String) {
    val value by state.collectAsState()
    OutlinedTextField(
        value = value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}
