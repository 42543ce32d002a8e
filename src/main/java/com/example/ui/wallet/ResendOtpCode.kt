/*
 * Resends the user's two-factor code through the repository, then confirms with a short toast.
 */
package com.example.ui.wallet

import android.content.Context
import android.widget.Toast

import com.example.data.model.User

suspend fun resendOtpCode(viewModel: WalletViewModel, user: User, context: Context) {
    viewModel.repository.send2faOtp(user.id, user.email)
    // Arabic only when language equals "ar"; any other value gets English.
    Toast.makeText(context, if(user.language=="ar") "تمت إعادة إرسال الرمز بنجاح" else "Code resent successfully", Toast.LENGTH_SHORT).show()
}
