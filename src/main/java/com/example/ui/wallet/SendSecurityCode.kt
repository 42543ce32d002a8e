/*
 * Sends a two-factor code for the user's id and email, then toasts that it went to their email.
 */
package com.example.ui.wallet

import android.content.Context
import android.widget.Toast

import com.example.data.model.User

suspend fun sendSecurityCode(viewModel: WalletViewModel, user: User, context: Context) {
    viewModel.repository.send2faOtp(user.id, user.email)
    Toast.makeText(context, if(user.language=="ar") "تم إرسال رمز الأمان إلى بريدك الإلكتروني" else "Security code sent to your email", Toast.LENGTH_SHORT).show()
}
