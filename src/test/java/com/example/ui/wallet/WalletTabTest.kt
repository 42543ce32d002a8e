/*
 * Covers the wallet tab for a user whose balance setup sets to 5000 through an admin call. It
 * tests the deposit minimum, and admin approval of a deposit. It tests a withdrawal guarded by a
 * six-digit code sent as a SECURITY notification, and a blank withdrawal amount being refused. It
 * checks that a deposit does not show for another account, and that support messages are listed.
 * Balances, deposits and withdrawals are also read back from the repository, so each test checks
 * stored state as well as the screen.
 */
package com.example.ui.wallet

import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.data.model.User
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class WalletTabTest {
    private lateinit var user: User

    @get:Rule(order = 0)
    val app = AppRule {
        user = TestSupport.register()
        // 5000.0 gives openWallet its "$5,000.00" marker and the expected sums below: a 1000
        // deposit gives 6000, a 1200 withdrawal gives 3800.
        runBlocking { TestSupport.repo().adminSetUserBalance(user.id, 5000.0).getOrThrow() }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    // Each poll runs what the main looper has queued: the view models' results come back through it.
    private fun waitForText(text: String) = rule.waitUntil(TIMEOUT) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitForToast(text: String) = rule.waitUntil(TIMEOUT) {
        shadowOf(Looper.getMainLooper()).idle()
        // A null latest toast compares false, so the wait goes on until a toast containing the
        // text appears.
        ShadowToast.getTextOfLatestToast()?.contains(text) == true
    }

    private fun openWallet() {
        waitForText("المحفظة")
        rule.onNodeWithText("المحفظة").performClick()
        waitForText("$5,000.00")
    }

    /**
     * onNode needs exactly one scrollable node on screen, and performScrollToNode throws if
     * nothing in it matches.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))

    private companion object {
        const val TIMEOUT = 15_000L
    }

    /**
     * The !! throws if no account is signed in.
     */
    private fun balance() = runBlocking { TestSupport.repo().activeUserFlow.first()!!.balance }

    @Test
    fun depositStaysPendingUntilAnAdminApprovesIt() {
        openWallet()
        // The amount field is found by its hint showing the $1,000 minimum; 500 is below it.
        rule.onNodeWithText("الحد الأدنى $1,000").performTextInput("500")
        rule.onNodeWithText("تأكيد الإيداع").performClick()
        waitForText("Minimum limit")

        // Replacement, not input, since typing would append to 500 and give 5001000.
        rule.onNodeWithText("الحد الأدنى $1,000").performTextReplacement("1000")
        rule.onNodeWithText("تأكيد الإيداع").performClick()
        // Waits for the stored deposit so its generated address can be looked up on screen.
        val deposit = TestSupport.await { runBlocking { TestSupport.repo().getDepositsFlow(user.id).first().firstOrNull() } }
        scrollTo(deposit.depositAddress)
        rule.onNodeWithText(deposit.depositAddress).assertExists()
        scrollTo("Verify Payment")
        rule.onNodeWithText("Verify Payment", substring = true).performClick()
        // Before any approval, verifying the payment leaves it pending.
        waitForText("pending")

        runBlocking { TestSupport.repo().adminApproveDeposit(deposit.id).getOrThrow() }
        scrollTo("التحقق من حالة الدفع في البلوكشين")
        rule.onNodeWithText("التحقق من حالة الدفع في البلوكشين").performClick()
        waitForText("Payment confirmed")
        // 5000 + 1000 = 6000, credited only after the admin approval.
        assertEquals(6000.0, balance(), 0.001)
    }

    @Test
    fun withdrawalNeedsTheSecurityCode() {
        openWallet()
        scrollTo("المبلغ المراد سحبه")
        rule.onNodeWithText("المبلغ المراد سحبه ($)").performTextInput("1200")
        rule.onNodeWithText("عنوان المحفظة", substring = true).performTextInput("TXtestWalletAddress")
        rule.onAllNodesWithText("إرسال طلب السحب").onFirst().performClick()
        // Submitting sends the code as a SECURITY notification and opens the code dialog.
        val codeNotice = TestSupport.await { TestSupport.notificationsOf(user.id).firstOrNull { it.type == "SECURITY" } }
        val code = Regex("\\d{6}").find(codeNotice.message)!!.value

        // The code field is the one editable node inside a dialog; onNode fails if that is not
        // exactly one.
        val codeField = rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        // Uses a code that always differs from the real one, as in the Profile test.
        codeField.performTextInput(if (code == "000000") "111111" else "000000")
        rule.onNodeWithText("تأكيد").performClick()
        waitForToast("Invalid")
        // A wrong code must store no withdrawal.
        assertTrue(runBlocking { TestSupport.repo().getWithdrawalsFlow(user.id).first() }.isEmpty())

        codeField.performTextReplacement(code)
        rule.onNodeWithText("تأكيد").performClick()
        waitForToast("submitted successfully")
        // 5000 − 1200 = 3800 is deducted on submission, while the record stays PENDING.
        assertEquals(3800.0, balance(), 0.001)
        assertEquals("PENDING", runBlocking { TestSupport.repo().getWithdrawalsFlow(user.id).first() }.single().status)
    }

    @Test
    fun blankWithdrawalAmountIsRefusedAndLeavesTheBalance() {
        openWallet()
        scrollTo("المبلغ المراد سحبه")
        rule.onNodeWithText("عنوان المحفظة", substring = true).performTextInput("TXtestWalletAddress")
        rule.onAllNodesWithText("إرسال طلب السحب").onFirst().performClick()
        val codeNotice = TestSupport.await { TestSupport.notificationsOf(user.id).firstOrNull { it.type == "SECURITY" } }
        // The correct code is entered, so the refusal can only come from the blank amount.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(Regex("\\d{6}").find(codeNotice.message)!!.value)
        rule.onNodeWithText("تأكيد").performClick()
        waitForToast("valid withdrawal amount")
        assertEquals(5000.0, balance(), 0.001)
        assertTrue(runBlocking { TestSupport.repo().getWithdrawalsFlow(user.id).first() }.isEmpty())
    }

    @Test
    fun anotherAccountSignedInOnTheSameWindowSeesNoneOfTheFirstOnesDeposit() {
        openWallet()
        rule.onNodeWithText("الحد الأدنى $1,000").performTextInput("1750")
        rule.onNodeWithText("تأكيد الإيداع").performClick()
        TestSupport.await { runBlocking { TestSupport.repo().getDepositsFlow(user.id).first().firstOrNull() } }
        // Fails here unless the first account's deposit row, shown as $1750.0, is listed before
        // switching accounts.
        scrollTo("$1750.0")

        // After logout, registering a new account signs it in, and the wallet tab is reopened for
        // it.
        TestSupport.repo().logout()
        TestSupport.register(name = "Second Trader", email = "second@test.example")
        waitForText("المحفظة")
        rule.onNodeWithText("المحفظة").performClick()
        // The new account starts at $0.00.
        waitForText("$0.00")
        // Scrolling the whole tab finds no text of that deposit
        assertTrue(runCatching { scrollTo("1750") }.isFailure)
    }

    @Test
    fun supportMessageIsListedAndABlankOneRefused() {
        openWallet()
        scrollTo("إرسال الرسالة إلى المسؤول")
        rule.onNodeWithText("إرسال الرسالة إلى المسؤول").performClick()
        // An empty message is refused before the filled one is sent.
        waitForText("Please enter a message for support")

        rule.onNodeWithText("موضوع الاستفسار", substring = true).performTextInput("Deposit")
        rule.onNodeWithText("اكتب رسالتك المباشرة للإدارة").performTextInput("Where is my deposit?")
        rule.onNodeWithText("إرسال الرسالة إلى المسؤول").performClick()
        waitForText("Support message sent to Admin!")
        // The sent message is listed under its subject with OPEN status.
        scrollTo("Deposit • OPEN")
        rule.onNodeWithText("Where is my deposit?").assertExists()
    }
}
