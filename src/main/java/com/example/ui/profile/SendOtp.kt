/*
 * Asks the repository to send a two-factor code to the user's email and reports the result in a
 * toast. The caller sets isSendingOtp and runs this in a coroutine, and this function clears the
 * flag once the call returns.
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

internal suspend fun sendOtp(
    viewModel: ProfileViewModel,
    user: User,
    context: Context,
    isSendingOtp: MutableState<Boolean>
) {
    val res = viewModel
        .repository
        .send2faOtp(
            user
                .id,
            user
                .email
        )

    // Cleared before the branch, so the sending flag resets on both success and failure.
    isSendingOtp.value = false
    if (res.isSuccess) {
        // Only the exact value "ar" selects the Arabic text; any other language gets English.
        val isAr = user.language == "ar"
        Toast.makeText(
            context,
            if (isAr) {
                "تم إرسال الرمز بنجاح إلى ${user.email}"
            } else {
                "Code sent to ${user.email}"
            },
            Toast.LENGTH_SHORT
        ).show()
    } else {
        // Falls back to "Failed" when there is no exception or its message is null.
        val err = res.exceptionOrNull()?.message ?: "Failed"
        Toast.makeText(
            context,
            err,
            Toast.LENGTH_SHORT
        ).show()
    }
}
