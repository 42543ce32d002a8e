/*
 * Builds the wallet tab as one LazyColumn: balance, a deposit form, a card for the latest created
 * deposit, the deposit list, a withdrawal form, and a support form with its tickets. Lists and
 * flags come from WalletViewModel StateFlows, and results come back through callbacks that write
 * remembered message strings. The withdrawal path runs in order. First the button clears the code,
 * opens the code dialog and launches sendSecurityCode. Then the dialog's confirm sets
 * isVerifying2fa and launches verifyOtpAndWithdraw with the state holders, so that call can read
 * and write the form and dialog state.
 */
package com.example.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.ui.i18n.TravoI18n
import com.example.ui.theme.TravoProfitGreen
import com.example.ui.theme.TravoTextMuted
import kotlinx.coroutines.launch

/** Wallet tab: deposit with its address and status checks, withdrawal behind a security code, support messages. */
@Composable
fun WalletTab(viewModel: WalletViewModel = viewModel()) {
    // context and scope are passed to the security code helpers launched below.
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Coroutines in this scope are cancelled when WalletTab leaves the composition.
    val scope = rememberCoroutineScope()
    val user by viewModel.userProfile.collectAsState()
    val deposits by viewModel.depositsList.collectAsState()
    val tickets by viewModel.userSupportTickets.collectAsState()
    val lastDeposit by viewModel.lastCreatedDeposit.collectAsState()
    val busy by viewModel.isCreatingDeposit.collectAsState()
    // Strings fall back to "ar" until a profile with a language arrives.
    val strings = TravoI18n.getStrings(user?.language ?: "ar")
    // Lambdas read from this object are the same instances on every recomposition.
    val singletons = `ComposableSingletons$WalletScreenKt`

    // Plain delegated vars hold state only this composable touches.
    var depositAmount by remember { mutableStateOf("") }
    var currency by remember { mutableStateOf("USDT") }
    var depositMessage by remember { mutableStateOf("") }
    // These five are kept as MutableState holders, not delegated vars, because
    // verifyOtpAndWithdraw receives the holders themselves.
    val withdrawalAmountText = remember { mutableStateOf("") }
    val walletAddressText = remember { mutableStateOf("") }
    val twoFactorCodeInput = remember { mutableStateOf("") }
    val isVerifying2fa = remember { mutableStateOf(false) }
    val show2faOtpModal = remember { mutableStateOf(false) }
    var subject by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var supportMessage by remember { mutableStateOf("") }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text(strings.availableBalance, color = TravoTextMuted)
            // This format call uses the device's default locale, so separators may differ from the
            // US-fixed formatting elsewhere. A null user or balance shows 0.00.
            Text("$%,.2f".format(user?.balance ?: 0.0), fontSize = 28.sp, fontWeight = FontWeight.Bold)
        }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(strings.enterDepositAmount, fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = depositAmount,
                        onValueChange = { depositAmount = it },
                        leadingIcon = singletons.dollarSignLabel,
                        label = { Text(strings.minimumLimit) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.fillMaxWidth()
                    )
                    Text(strings.selectPaymentMethod)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf("USDT", "BTC", "ETH").forEach { c ->
                            FilterChip(selected = currency == c, onClick = { currency = c }, label = { Text(c) })
                        }
                    }
                    Button(
                        onClick = {
                            viewModel.createAndConfirmDeposit(depositAmount.toDoubleOrNull() ?: 0.0, currency) { _, msg ->
                                depositMessage = msg
                            }
                        },
                        enabled = !busy
                    ) { Text(strings.confirmDeposit) }
                    // The message shows here only while no deposit card exists. Once lastDeposit
                    // is set, the same message appears inside the card instead.
                    if (lastDeposit == null && depositMessage.isNotBlank()) Text(depositMessage)
                }
            }
        }
        // The deposit list copy with the same id is preferred, so status changes from depositsList
        // show here. The created snapshot is used until that copy appears.
        lastDeposit?.let { created ->
            val d = deposits.firstOrNull { it.id == created.id } ?: created
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        singletons.vipGatewayBadgeContent()
                        Text(strings.institutionalVipGateway, fontWeight = FontWeight.Bold)
                        // A literal $ is followed by the amount's plain string form, not the
                        // two-decimal format used for the balance.
                        Text("$${d.amount} ${d.currency}")
                        Text(d.depositAddress)
                        TextButton(
                            onClick = { clipboard.setText(AnnotatedString(d.depositAddress)) },
                            content = singletons.copyButtonContent
                        )
                        // Only the exact string "CONFIRMED" counts as confirmed. Any other status,
                        // such as "PENDING", shows ellipses and the waiting notes. The sent line
                        // is always ticked.
                        val confirmed = d.status == "CONFIRMED"
                        Text("✓ ${strings.sent}", color = TravoProfitGreen)
                        Text((if (confirmed) "✓ " else "… ") + strings.awaitingConfirmation)
                        Text((if (confirmed) "✓ " else "… ") + strings.addedToBalance)
                        if (!confirmed) {
                            Text(strings.awaitingNetworkConfirmation, color = TravoTextMuted)
                            Text(strings.amountCreditedImmediately, color = TravoTextMuted, fontSize = 12.sp)
                        }
                        // Verify, status check and create all write to depositMessage, so the
                        // latest callback's text wins.
                        TextButton(onClick = { viewModel.autoVerifyPayment(d.id) { _, msg -> depositMessage = msg } }) {
                            Text("التحقق من الدفع (Verify Payment)")
                        }
                        Button(
                            onClick = { viewModel.checkPaymentStatus(d.id) { _, msg -> depositMessage = msg } },
                            content = singletons.checkPaymentStatusContent
                        )
                        if (depositMessage.isNotBlank()) Text(depositMessage)
                    }
                }
            }
        }
        // Deposit ids serve as keys in the same LazyColumn as ticket ids, so the two must not
        // share a value.
        items(deposits, key = { it.id }) { d ->
            Text("${d.id} • $${d.amount} ${d.currency} • ${d.status}", fontSize = 12.sp)
        }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(strings.withdrawProfits, fontWeight = FontWeight.Bold)
                    OutlinedTextField(
                        value = withdrawalAmountText.value,
                        onValueChange = { withdrawalAmountText.value = it },
                        label = singletons.withdrawAmountLabel,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = walletAddressText.value,
                        onValueChange = { walletAddressText.value = it },
                        label = { Text(strings.walletAddress) },
                        placeholder = singletons.exampleWalletAddressLabel,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // With no profile loaded, the tap does nothing. The old code is cleared before
                    // the dialog opens, so it never pre-fills, and the dialog shows before the
                    // code sending finishes. Amount and address are not checked here.
                    Button(
                        onClick = {
                            val u = user ?: return@Button
                            twoFactorCodeInput.value = ""
                            show2faOtpModal.value = true
                            scope.launch { sendSecurityCode(viewModel, u, context) }
                        },
                        content = singletons.submitWithdrawalLabel
                    )
                }
            }
        }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = subject,
                        onValueChange = { subject = it },
                        label = singletons.supportSubjectLabel,
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = message,
                        onValueChange = { message = it },
                        label = singletons.supportMessageLabel,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Button(
                        onClick = {
                            viewModel.submitSupportTicket(subject, message) { ok, msg ->
                                supportMessage = msg
                                // Fields are cleared only on success. The message shows either
                                // way.
                                if (ok) { subject = ""; message = "" }
                            }
                        },
                        content = singletons.sendSupportMessageLabel
                    )
                    if (supportMessage.isNotBlank()) Text(supportMessage)
                }
            }
        }
        // Tickets are keyed by id, and an admin reply line appears only when adminReply is
        // non-null.
        items(tickets, key = { it.id }) { t ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text("${t.subject} • ${t.status}", fontWeight = FontWeight.Bold)
                    Text(t.message)
                    t.adminReply?.let { Text(it, color = TravoProfitGreen) }
                }
            }
        }
    }

    // The user is copied to a local value for the smart cast. If the user becomes null, the dialog
    // hides but show2faOtpModal stays true, so the dialog returns when a user loads.
    val u = user
    if (show2faOtpModal.value && u != null) {
        AlertDialog(
            onDismissRequest = { show2faOtpModal.value = false },
            title = { Text(strings.submitWithdrawal) },
            text = {
                Column {
                    OutlinedTextField(
                        value = twoFactorCodeInput.value,
                        onValueChange = { twoFactorCodeInput.value = it },
                        placeholder = singletons.exampleWithdrawalCodeLabel,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    // Resending uses the same captured user and context as the first send, and it
                    // leaves the typed code in place.
                    TextButton(onClick = { scope.launch { resendOtpCode(viewModel, u, context) } }) {
                        // These labels pick Arabic only when language is exactly "ar", separately
                        // from the strings lookup.
                        Text(if (u.language == "ar") "إعادة إرسال الرمز" else "Resend code")
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        isVerifying2fa.value = true
                        scope.launch {
                            verifyOtpAndWithdraw(
                                viewModel, u, context, twoFactorCodeInput, isVerifying2fa,
                                show2faOtpModal, withdrawalAmountText, walletAddressText
                            )
                        }
                    },
                    enabled = !isVerifying2fa.value
                ) { Text(if (u.language == "ar") "تأكيد" else "Confirm") }
            },
            dismissButton = {
                TextButton(onClick = { show2faOtpModal.value = false }, content = singletons.cancelLabel)
            }
        )
    }
}

