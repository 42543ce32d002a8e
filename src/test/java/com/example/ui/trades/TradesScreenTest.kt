/*
 * Tests the Trades tab: the live window price, the AI signal list, price alerts, and a non-numeric
 * target price being refused. Alerts are set from a suggested price, listed in formatted form and
 * then deleted. TradeDetailsTest seeds trade history through an admin call, then opens one trade's
 * details from its profit text. All scrolling goes through the node tagged trades_list, because
 * performScrollToNode scrolls that list until a matching node exists. openTrades waits for a
 * marker text so each test starts on a loaded tab.
 */
package com.example.ui.trades

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.data.model.User
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TradesScreenTest {
    private lateinit var user: User

    @get:Rule(order = 0) val app = AppRule { user = TestSupport.register() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Reads the first entry of the Text semantics of the node tagged window_price.
     */
    private fun shownPrice(): String =
        rule.onNodeWithTag("window_price").fetchSemanticsNode().config[SemanticsProperties.Text].first().text

    @Test
    fun windowPriceTicks() {
        openTrades(rule)
        // Two changes: the first may be only the switch from the view model's initial value.
        val first = shownPrice()
        // Each change has up to 8 s to arrive.
        rule.waitUntil(8_000) { shownPrice() != first }
        val second = shownPrice()
        rule.waitUntil(8_000) { shownPrice() != second }
    }

    @Test
    fun aiSignalsAreListed() {
        openTrades(rule)
        // The matcher is used for scrolling, while the text query checks existence before the list
        // is scrolled.
        val confidence = hasText("دقة توصيات الذكاء الاصطناعي: ", substring = true)
        rule.waitUntil(5_000) {
            rule.onAllNodesWithText("دقة توصيات الذكاء الاصطناعي: ", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        scrollTo(rule, confidence)
        // onFirst because the label prefix may match more than one signal row.
        rule.onAllNodesWithText("دقة توصيات الذكاء الاصطناعي: ", substring = true).onFirst().assertIsDisplayed()
    }

    @Test
    fun alertIsSetForChosenPairListedAndDeleted() {
        openTrades(rule)
        scrollTo(rule, hasTestTag("pair_chip_ETH/USDT"))
        rule.onNodeWithTag("pair_chip_ETH/USDT").performClick()
        scrollTo(rule, hasText("السعر المقترح (Suggested Price)"))
        rule.onNodeWithText("السعر المقترح (Suggested Price)").performClick()
        // Choosing the suggested price for ETH/USDT must fill the target with 3520.0.
        rule.onNodeWithText("3520.0").assertIsDisplayed()
        rule.onNodeWithText("إضافة تنبيه").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("تم تعيين تنبيه السعر لـ ETH/USDT بنجاح!").fetchSemanticsNodes().isNotEmpty() }
        // The stored alert list is checked too, not only the success message.
        TestSupport.await { runBlocking { TestSupport.repo().getPriceAlertsFlow(user.id).first() }.isNotEmpty() }
        // The listed row uses two spaces between parts and formats 3520.0 with grouping and two
        // decimals as 3,520.00.
        scrollTo(rule, hasText("ETH/USDT  ABOVE  3,520.00"))
        rule.onNodeWithText("ETH/USDT  ABOVE  3,520.00").assertIsDisplayed()
        rule.onNodeWithContentDescription("Delete alert").performClick()
        // With a single alert set, no Delete alert icon left means the row was removed.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Delete alert").fetchSemanticsNodes().isEmpty() }
        TestSupport.await { runBlocking { TestSupport.repo().getPriceAlertsFlow(user.id).first() }.isEmpty() }
    }

    @Test
    fun targetThatIsNotANumberSetsNoAlert() {
        openTrades(rule)
        scrollTo(rule, hasText("السعر المستهدف (Target Price)"))
        rule.onNodeWithText("السعر المستهدف (Target Price)").performTextInput("abc")
        rule.onNodeWithText("إضافة تنبيه").performClick()
        rule.onNodeWithText("أدخل سعراً مستهدفاً صحيحاً (Enter a valid target price)").assertIsDisplayed()
        // waitForIdle lets pending work settle, because the store check that follows is a single
        // read, not a poll.
        rule.waitForIdle()
        assertTrue(runBlocking { TestSupport.repo().getPriceAlertsFlow(user.id).first() }.isEmpty())
        assertTrue(rule.onAllNodesWithContentDescription("Delete alert").fetchSemanticsNodes().isEmpty())
    }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TradeDetailsTest {
    private lateinit var user: User

    @get:Rule(order = 0) val app = AppRule {
        user = TestSupport.register()
        // Trades are seeded before the activity starts; getOrThrow fails setup if the admin call
        // fails.
        runBlocking { TestSupport.repo().adminLaunchTrades(user.id, 1).getOrThrow() }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launchedTradeIsListedAndOpensItsDetails() {
        // Waits for the seeded history to contain an entry and uses that first trade.
        val trade = TestSupport.await {
            runBlocking { TestSupport.repo().getTradeHistoryFlow(user.id).first() }.firstOrNull()
        }
        openTrades(rule)
        // Builds the profit text the way the list shows it: Locale.US, a plus sign, a dollar sign,
        // grouping and two decimals, e.g. 1234.5 becomes "+$1,234.50".
        val profit = String.format(Locale.US, "+$%,.2f", trade.profitAmount)
        rule.waitUntil(5_000) { rule.onAllNodesWithText(profit).fetchSemanticsNodes().isNotEmpty() }
        scrollTo(rule, hasText(profit))
        rule.onNodeWithText(profit).performClick()
        rule.onNodeWithText("الاستراتيجية (Strategy): ${trade.strategyName}").assertIsDisplayed()
        rule.onNodeWithText("رقم الأمر (Order ID): ${trade.orderHash}").assertIsDisplayed()
        rule.onNodeWithText("إغلاق (Close)").performClick()
        // The dialog counts as closed once no Close label remains.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("إغلاق (Close)").fetchSemanticsNodes().isEmpty() }
    }
}

/** Goes from Home to the Trades tab. */
private fun openTrades(rule: ComposeTestRule) {
    rule.waitUntil(10_000) { rule.onAllNodesWithText("الصفقات").fetchSemanticsNodes().isNotEmpty() }
    // onFirst because the tab label may match more than one node.
    rule.onAllNodesWithText("الصفقات").onFirst().performClick()
    // This text marks the Trades tab as rendered.
    rule.waitUntil(5_000) { rule.onAllNodesWithText("صفقة نشطة الآن").fetchSemanticsNodes().isNotEmpty() }
}

private fun scrollTo(rule: ComposeTestRule, matcher: SemanticsMatcher) {
    // performScrollToNode throws if no item of the list matches, so a missing row fails the test
    // here.
    rule.onNodeWithTag("trades_list").performScrollToNode(matcher)
}
