/*
 * Sends the code typed into otpCodeInput for checking and updates the caller's dialog state from
 * the result. On success it marks the device verified, shows a long toast and closes the 2FA
 * modal. On failure it shows the error and leaves the modal open for another try. isVerifyingOtp
 * is cleared in both cases.
 */
@file:Suppress(
    "NAME_SHADOWING",
    "FunctionName",
    "UNUSED_ANONYMOUS_PARAMETER",
    "ktlint",
)

package com.example.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.model.User

internal suspend fun verifyDeviceOtp(
    viewModel: ProfileViewModel,
    user: User,
    context: Context,
    otpCodeInput: MutableState<String>,
    isVerifyingOtp: MutableState<Boolean>,
    isDevice2faVerified: MutableState<Boolean>,
    show2faModal: MutableState<Boolean>
) {
    // The typed code is passed on unchanged, with no length or digit check here.
    val res = viewModel
        .repository
        .verify2faOtp(
            user
                .id,
            user
                .email,
            otpCodeInput
                .value
        )

    isVerifyingOtp.value = false
    if (res.isSuccess) {
        isDevice2faVerified.value = true
        val isAr = user.language == "ar"
        Toast.makeText(
            context,
            if (isAr) {
                "تم توثيق الجهاز بنجاح!"
            } else {
                "Device authorized successfully!"
            },
            Toast.LENGTH_LONG
        ).show()

        // The modal closes only on success, so after a failed attempt the user still has the
        // dialog and the typed code.
        show2faModal.value = false
    } else {
        // Defaults to "Invalid code" when the failure has no message.
        val err = res.exceptionOrNull()?.message ?: "Invalid code"
        Toast.makeText(
            context,
            err,
            Toast.LENGTH_SHORT
        ).show()
    }
}
