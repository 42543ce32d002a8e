/*
 * Drives the admin tab of MainActivity through Compose UI tests, in five classes: trading,
 * deposits, withdrawals, support tickets and KYC. Each class seeds users and records through
 * TestSupport inside an AppRule block and signs in as admin there, before the activity rule
 * launches the app. Tests click through the admin list with the file-level helpers and then read
 * the result straight from TravoDatabase, so a pass needs both the confirmation text on screen and
 * the stored state. Each test calls openAdmin before using clickIn or scrollTo, which both work on
 * the admin_list node.
 */
package com.example.ui.admin

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.data.local.TravoDatabase
import com.example.data.model.SubmitKycRequest
import com.example.data.model.User
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Default screen size: with a size qualifier, a text field in a dialog never idles (robolectric#8460). */
@RunWith(AndroidJUnit4::class)
class AdminTradingTest {
    /**
     * alice and bob are set only inside the AppRule block, so reading them before that rule has
     * run throws.
     */
    private lateinit var alice: User
    private lateinit var bob: User

    /**
     * Order 0 makes this the outer rule around the activity rule at order 1, so both users exist
     * with a balance of 1000.0 and the admin session is open when MainActivity starts.
     */
    @get:Rule(order = 0) val app = AppRule {
        alice = TestSupport.register("Alice Trader", "alice@test.example")
        bob = TestSupport.register("Bob Trader", "bob@test.example")
        runBlocking {
            TestSupport.repo().adminSetUserBalance(alice.id, 1000.0).getOrThrow()
            TestSupport.repo().adminSetUserBalance(bob.id, 1000.0).getOrThrow()
        }
        TestSupport.signInAdmin()
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Distributing to all lifts the first user's 1000.0 to 1000.0 × 1.03 = 1030.0 and writes
     * exactly one trade; await polls the stored balance instead of reading it once.
     */
    @Test
    fun dailyProfitRaisesBalanceAndWritesTrade() {
        openAdmin(rule)
        scrollTo(rule, hasText("توزيع أرباح 3% اليومية على الجميع (Distribute Daily 3% Profit to All)"))
        rule.onNodeWithText("توزيع أرباح 3% اليومية على الجميع (Distribute Daily 3% Profit to All)").performClick()
        waitForText(rule, "3% Profit Auto-Distributed!")
        TestSupport.await { user(alice.id).balance == 1030.0 }
        assertEquals(1, trades(alice.id).size)
    }

    @Test
    fun threeTradesOnOneUserOnly() {
        openAdmin(rule)
        scrollTo(rule, hasText("3 صفقات يومية (3% ربح)"))
        // The picker starts on the all-users entry; opening it and choosing the first user limits
        // the three cycles to that account.
        rule.onNodeWithText("جميع المستخدمين (All Users)").performClick()
        rule.onNodeWithText("Alice Trader (alice@test.example)").performClick()
        rule.onNodeWithText("3 صفقات يومية (3% ربح)").performClick()
        waitForText(rule, "Launched 3 trade cycle(s)!")
        // The first user gets three trades and ends above 1030.0, the result of a single 3% step,
        // while the second keeps 1000.0 and has no trades.
        assertEquals(3, trades(alice.id).size)
        assertTrue(trades(bob.id).isEmpty())
        assertTrue(user(alice.id).balance > 1030.0)
        assertEquals(1000.0, user(bob.id).balance, 0.0)
    }

    @Test
    fun setBalance() {
        openAdmin(rule)
        clickIn(rule, "user_${alice.id}", "تعديل الرصيد")
        // The field is cleared first so the typed 2500 replaces the current 1000.0 instead of
        // being appended to it.
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("2500")
        rule.onNodeWithText("حفظ الرصيد").performClick()
        waitForText(rule, "Updated balance for Alice Trader to $2500.0")
        assertEquals(2500.0, user(alice.id).balance, 0.0)
    }
}

/**
 * Two pending deposits for one user let the tests tell an approval from a rejection, and the
 * oldest from the newer one.
 */
@RunWith(AndroidJUnit4::class)
class AdminDepositsTest {
    private lateinit var alice: User
    private lateinit var first: String
    private lateinit var second: String

    @get:Rule(order = 0) val app = AppRule {
        alice = TestSupport.register("Alice Trader", "alice@test.example")
        runBlocking {
            first = TestSupport.repo().createDeposit(alice.id, 1500.0, "USDT").getOrThrow().id
            // The short sleep spaces the two creations apart, so the first deposit is clearly the
            // older one when the panel picks by age.
            Thread.sleep(5)
            second = TestSupport.repo().createDeposit(alice.id, 2000.0, "BTC").getOrThrow().id
        }
        TestSupport.signInAdmin()
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Approving the 1500.0 USDT deposit credits it and marks it CONFIRMED; rejecting the 2000.0
     * BTC one marks it REJECTED and leaves the balance at 1500.0.
     */
    @Test
    fun approveCreditsAndRejectLeavesBalance() {
        openAdmin(rule)
        clickIn(rule, "deposit_$first", "قبول وشحن الرصيد")
        waitForText(rule, "Approved deposit of $1500.0 (USDT)")
        assertEquals(1500.0, user(alice.id).balance, 0.0)
        assertEquals("CONFIRMED", deposit(first).status)

        clickIn(rule, "deposit_$second", "رفض الطلب")
        waitForText(rule, "Deposit rejected.")
        assertEquals("REJECTED", deposit(second).status)
        assertEquals(1500.0, user(alice.id).balance, 0.0)
    }

    /**
     * Only the first deposit is approved and the second stays PENDING, which is why the first must
     * be the older of the two.
     */
    @Test
    fun approvePendingApprovesTheOldest() {
        openAdmin(rule)
        scrollTo(rule, hasText("قبول أقدم إيداع معلق (Approve Oldest Pending Deposit)"))
        rule.onNodeWithText("قبول أقدم إيداع معلق (Approve Oldest Pending Deposit)").performClick()
        waitForText(rule, "Approved deposit of $1500.0 for user ${alice.id}")
        assertEquals("CONFIRMED", deposit(first).status)
        assertEquals("PENDING", deposit(second).status)
    }
}

@RunWith(AndroidJUnit4::class)
class AdminWithdrawalTest {
    private lateinit var alice: User
    private lateinit var withdrawal: String

    /**
     * Creating the 400.0 withdrawal takes it from the balance at once, as the first assertion of
     * the test checks: 1000.0 − 400.0 = 600.0.
     */
    @get:Rule(order = 0) val app = AppRule {
        alice = TestSupport.register("Alice Trader", "alice@test.example")
        runBlocking {
            TestSupport.repo().adminSetUserBalance(alice.id, 1000.0).getOrThrow()
            withdrawal = TestSupport.repo().createWithdrawal(alice.id, 400.0, "USDT (TRC20)", "TXa1b2c3d4e5f6").getOrThrow().id
        }
        TestSupport.signInAdmin()
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun rejectRefundsTheBalance() {
        assertEquals(600.0, user(alice.id).balance, 0.0)
        openAdmin(rule)
        // Rejecting returns the held 400.0, bringing the balance back to 1000.0, and the stored
        // withdrawal ends REJECTED.
        clickIn(rule, "withdrawal_$withdrawal", "رفض وإرجاع")
        waitForText(rule, "Withdrawal rejected & balance refunded.")
        assertEquals(1000.0, user(alice.id).balance, 0.0)
        // single() also fails the test if the user has any number of withdrawals other than one.
        val stored = runBlocking { db().withdrawalDao().getWithdrawalsForUser(alice.id).first() }.single()
        assertEquals("REJECTED", stored.status)
    }
}

@RunWith(AndroidJUnit4::class)
class AdminSupportTest {
    private lateinit var alice: User
    private lateinit var ticket: String

    @get:Rule(order = 0) val app = AppRule {
        alice = TestSupport.register("Alice Trader", "alice@test.example")
        // The ticket id is kept so clickIn can find the record tagged ticket_<id>.
        ticket = runBlocking {
            TestSupport.repo().createSupportTicket(alice.id, alice.fullName, "Late deposit", "Where is my deposit?").getOrThrow().id
        }
        TestSupport.signInAdmin()
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun replyShowsOnTheUsersTicket() {
        openAdmin(rule)
        clickIn(rule, "ticket_$ticket", "إرسال رد الإدارة")
        rule.onNode(hasSetTextAction()).performTextInput("Credited today")
        rule.onNodeWithText("إرسال الرد وتأكيد التذكرة").performClick()
        waitForText(rule, "Reply sent to user support ticket!")
        // The reply is read back through the user's own ticket flow, so the test checks that the
        // admin's text reaches the user's side and not only the admin list.
        val stored = runBlocking { TestSupport.repo().getUserSupportTicketsFlow(alice.id).first() }.single()
        assertEquals("Credited today", stored.adminReply)
    }
}

@RunWith(AndroidJUnit4::class)
class AdminKycTest {
    private lateinit var alice: User
    private lateinit var kyc: String

    @get:Rule(order = 0) val app = AppRule {
        alice = TestSupport.register("Alice Trader", "alice@test.example")
        // The kyc!! makes setup fail if submitKyc returns a result without a KYC record.
        kyc = runBlocking {
            TestSupport.repo().submitKyc(
                SubmitKycRequest(
                    userId = alice.id, fullName = "Alice Trader", dateOfBirth = "1990-01-01",
                    nationality = "SA", country = "SA", residentialAddress = "1 King Road",
                    documentType = "PASSPORT", documentNumber = "P1234567",
                    idFrontImage = "file:///kyc/front.jpg", idBackImage = "file:///kyc/back.jpg",
                    proofOfResidenceImage = "file:///kyc/residence.jpg", selfieImage = "file:///kyc/selfie.jpg"
                )
            ).getOrThrow().kyc!!.id
        }
        TestSupport.signInAdmin()
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun inspectThenApproveVerifiesTheUser() {
        openAdmin(rule)
        // The inspect dialog must list the selfie URI exactly as it was submitted; the dialog is
        // closed before the next click in the list.
        clickIn(rule, "kyc_$kyc", "فحص الصور")
        rule.onNodeWithText("file:///kyc/selfie.jpg").assertExists()
        rule.onNodeWithText("إغلاق").performClick()
        clickIn(rule, "kyc_$kyc", "قبول التوثيق")
        waitForText(rule, "KYC approved and user verified successfully!")
        val u = user(alice.id)
        // Approval must set both the user's kycStatus and its isKycVerified flag.
        assertEquals("APPROVED", u.kycStatus)
        assertTrue(u.isKycVerified)
    }

    @Test
    fun rejectCarriesTheReasonToTheUser() {
        openAdmin(rule)
        clickIn(rule, "kyc_$kyc", "رفض")
        rule.onNode(hasSetTextAction()).performTextInput("Selfie is blurred")
        rule.onNodeWithText("تأكيد الرفض").performClick()
        waitForText(rule, "KYC submission rejected with feedback.")
        val u = user(alice.id)
        assertEquals("REJECTED", u.kycStatus)
        assertEquals("Selfie is blurred", u.kycRejectionReason)
        // The reason is checked on the user and on the stored KYC record, since the rejection must
        // reach both.
        assertEquals("Selfie is blurred", runBlocking { db().kycDao().getKycById(kyc) }!!.rejectionReason)
    }
}

/**
 * Gets the TravoDatabase instance of the test application, which the helpers below read to check
 * what the UI did.
 */
private fun db() = TravoDatabase.getInstance(TestSupport.app)

/**
 * The !! makes a missing user fail the test with a NullPointerException instead of returning null.
 */
private fun user(id: String): User = runBlocking { db().userDao().getUserById(id) }!!

/**
 * Takes only the first emission of the trades flow, a snapshot of the trades at the time of the
 * call.
 */
private fun trades(userId: String) = runBlocking { db().tradeDao().getTradesForUser(userId).first() }

private fun deposit(id: String) = runBlocking { db().depositDao().getDepositById(id) }!!

/** Goes from Home to the Admin tab. */
private fun openAdmin(rule: ComposeTestRule) {
    // Waits up to 10 s for the tab label while the app starts; onFirst picks one node when more
    // than one carries that text. It then waits up to 5 s for the panel title.
    rule.waitUntil(10_000) { rule.onAllNodesWithText("المدير").fetchSemanticsNodes().isNotEmpty() }
    rule.onAllNodesWithText("المدير").onFirst().performClick()
    rule.waitUntil(5_000) { rule.onAllNodesWithText("لوحة تحكم المسؤول").fetchSemanticsNodes().isNotEmpty() }
}

private fun waitForText(rule: ComposeTestRule, text: String) {
    // Matches by substring, so a message such as the deposit approval can carry more text than the
    // part expected.
    rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}

private fun scrollTo(rule: ComposeTestRule, matcher: SemanticsMatcher) {
    // performScrollToNode fails when no item of admin_list matches, which is why clickIn retries
    // it for records that appear late.
    rule.onNodeWithTag("admin_list").performScrollToNode(matcher)
}

/** Clicks the button labelled [label] inside the list record tagged [tag], once the record is listed. */
private fun clickIn(rule: ComposeTestRule, tag: String, label: String) {
    // Requiring an ancestor tagged with the record id tells apart buttons with the same label in
    // different records, such as the approve button of each deposit.
    val button = hasText(label) and hasAnyAncestor(hasTestTag(tag))
    // runCatching turns a failed scroll into a retry, so the loop polls for up to 5 s until the
    // record is in the list.
    rule.waitUntil(5_000) { runCatching { scrollTo(rule, button) }.isSuccess }
    rule.onNode(button).performClick()
}
