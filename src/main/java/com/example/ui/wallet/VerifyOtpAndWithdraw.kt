/*
 * Verifies the entered two-factor code and, on success, closes the code dialog and submits the
 * withdrawal; the Compose state passed in is updated so the caller's screen reacts.
 */
package com.example.ui.wallet

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.model.User

suspend fun verifyOtpAndWithdraw(
    viewModel: WalletViewModel,
    user: User,
    context: Context,
    twoFactorCodeInput: MutableState<String>,
    isVerifying2fa: MutableState<Boolean>,
    show2faOtpModal: MutableState<Boolean>,
    withdrawalAmountText: MutableState<String>,
    walletAddressText: MutableState<String>
) {
    val result = viewModel.repository.verify2faOtp(user.id, user.email, twoFactorCodeInput.value)
    // Cleared before branching, so the verifying flag drops on both success and failure.
    isVerifying2fa.value = false
    result.onSuccess {
        show2faOtpModal.value = false
        // Amount text that isn't a number counts as 0, which requestWithdrawal refuses
        val amt = withdrawalAmountText.value.toDoubleOrNull() ?: 0.0
        viewModel.requestWithdrawal(amt, walletAddressText.value) { ok, msg ->
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    }.onFailure {
        // The dialog stays open here so another code can be tried; a null message falls back to
        // "Invalid code".
        Toast.makeText(context, it.message ?: "Invalid code", Toast.LENGTH_LONG).show()
    }
}
