/*
 * Tests the home dashboard of a registered user whose balance is set to 1000.0: the balance card,
 * the daily 3% claim, notifications, the assistant, the compound calculator and sharing a
 * statement. Each test waits for the rendered balance before acting, since the activity starts
 * before it is shown. Some state is changed through the repository while the UI runs, and the test
 * then waits for the screen or the stored notifications to reflect it. allTexts collects every
 * text on screen so regexes can check answers whose exact wording varies.
 */
package com.example.ui.home

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.TestSupport
import com.example.AppRule
import com.example.data.model.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeScreenTest {
    private lateinit var user: User

    @get:Rule(order = 0)
    val app = AppRule {
        user = TestSupport.register()
        runBlocking { TestSupport.repo().adminSetUserBalance(user.id, 1000.0).getOrThrow() }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This helper waits 5 s and matches exactly unless substring is set.
     */
    private fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Texts of every node on screen (dialogs and sheets included). */
    private fun allTexts(): List<String> = rule.onAllNodes(hasText("", substring = true))
        .fetchSemanticsNodes().flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    @Test
    fun dashboardShowsSignedInUsersBalance() {
        waitForText("$1,000.00")
        rule.onNodeWithText("الرصيد الإجمالي").assertExists()

        // A recent trade row opens Trades
        runBlocking { TestSupport.repo().adminLaunchTrades(user.id, 1).getOrThrow() }
        waitForText("صفقة AI مكتملة")
        rule.onNodeWithText("صفقة AI مكتملة").performClick()
        // Navigation is confirmed by the claim button leaving the screen.
        rule.waitUntil(5000) { rule.onAllNodes(hasText("جني أرباح اليوم 3% (Claim Today's 3% Profit)")).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * 3% of 1000.0 is 30.0, giving $1,030.00 and a +$30.0 entry; the second claim right after
     * fails and the balance text stays $1,030.00.
     */
    @Test
    fun claimCreditsThreePercentThenSecondClaimIsRefused() {
        waitForText("$1,000.00")
        rule.onNodeWithText("جني أرباح اليوم 3% (Claim Today's 3% Profit)").performClick()
        waitForText("$1,030.00")
        waitForText("+$30.0", substring = true)

        rule.onNodeWithText("جني أرباح اليوم 3% (Claim Today's 3% Profit)").performClick()
        waitForText("Failed to claim daily yield")
        rule.onNodeWithText("$1,030.00").assertExists()
    }

    @Test
    fun notificationTapMarksOneReadThenMarkAllReadsAll() {
        // The claim moves the balance to 1030.0, which the test waits for as a sign the screen has
        // loaded; the deposit adds the notification that is tapped.
        runBlocking {
            TestSupport.repo().claimDailyYield(user.id).getOrThrow()
            TestSupport.repo().createDeposit(user.id, 1000.0, "USDT").getOrThrow()
        }
        waitForText("$1,030.00")
        rule.onNodeWithContentDescription("Notifications").performClick()
        waitForText("طلب إيداع جديد")
        rule.onNodeWithText("طلب إيداع جديد").performClick()
        // single fails unless exactly one notification has this title; the next assertion needs at
        // least one notification still unread after the tap.
        rule.waitUntil(5000) { TestSupport.notificationsOf(user.id).single { it.title == "طلب إيداع جديد" }.isRead }
        assertTrue(TestSupport.notificationsOf(user.id).any { !it.isRead })

        rule.onNodeWithText("تحديد الكل كمقروء").performClick()
        rule.waitUntil(5000) { TestSupport.notificationsOf(user.id).all { it.isRead } }
    }

    @Test
    fun assistantAnswersWithTheAskedPairsFigures() {
        waitForText("$1,000.00")
        rule.onNodeWithText("مساعد Travo الذكي").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("How is BTC today?")
        rule.onNodeWithContentDescription("Send").performClick()
        // The pattern leaves the direction, confidence and lower digits open, so it checks the
        // form of the reply and a price between 64,800.00 and 64,899.99 rather than fixed figures.
        val btc = Regex("""BTC/USDT: (BUY|SELL) signal with \d+% confidence, entry 64,8\d\d\.\d\d, target [\d,.]+ .*Live price 64,8\d\d\.\d\d""")
        rule.waitUntil(5000) { allTexts().any { btc.containsMatchIn(it) } }

        rule.onNode(hasSetTextAction()).performTextInput("and ETH?")
        rule.onNodeWithContentDescription("Send").performClick()
        // The follow-up question must yield ETH figures, with an entry between 3,400.00 and
        // 3,499.99.
        val eth = Regex("""ETH/USDT: (BUY|SELL) signal with \d+% confidence, entry 3,4\d\d\.\d\d""")
        rule.waitUntil(5000) { allTexts().any { eth.containsMatchIn(it) } }
    }

    @Test
    fun calculatorShowsThirtyDayCompoundResult() {
        waitForText("$1,000.00")
        rule.onNodeWithText("حاسبة الأرباح المركبة").performClick()
        // 1000 * 1.03^30
        waitForText("$2,427.26")
    }

    @Test
    fun shareSendsTheStatementThroughTheChooser() {
        waitForText("$1,000.00")
        rule.onNodeWithText("إصدار كشف الأرباح").performClick()
        rule.onNodeWithText("مشاركة الكشف").performClick()
        // waitForIdle lets the share click finish before the started activity is read.
        rule.waitForIdle()

        // Robolectric records activities started from the application; the next one must be the
        // chooser, which wraps the ACTION_SEND intent as EXTRA_INTENT.
        val chooser = shadowOf(TestSupport.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Suppresses the deprecation warning of the single-argument getParcelableExtra.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must name the user and show the 1000.0 balance formatted as $1,000.00.
        assertTrue(text.contains("Test Trader") && text.contains("$1,000.00"))
    }
}
