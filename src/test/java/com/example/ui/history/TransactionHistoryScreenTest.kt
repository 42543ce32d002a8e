/*
 * Tests the transaction history screen over one deposit, one withdrawal and one trade seeded for a
 * registered user. openHistory waits for the dashboard, opens the History tab and then waits until
 * each record is listed exactly once, so both tests start from a fully loaded list. count returns
 * how many nodes show a given text and drives every wait. The tests then check the pending totals,
 * the deposits filter, the search by record id and the empty state.
 */
package com.example.ui.history

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.data.model.DepositRequest
import com.example.data.model.WithdrawalRequest
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class TransactionHistoryScreenTest {
    private lateinit var deposit: DepositRequest
    private lateinit var withdrawal: WithdrawalRequest

    @get:Rule(order = 0)
    val app = AppRule {
        val user = TestSupport.register()
        runBlocking {
            val repo = TestSupport.repo()
            deposit = repo.createDeposit(user.id, 1500.0, "USDT").getOrThrow()
            // The balance is set after the deposit and before the withdrawal, so the 250.0
            // withdrawal is covered by 2000.0 while the deposit is still pending.
            repo.adminSetUserBalance(user.id, 2000.0).getOrThrow()
            withdrawal = repo.createWithdrawal(user.id, 250.0, "USDT", "TQx9WalletAddress").getOrThrow()
            // One trade cycle gives the single Trade Gain row that openHistory waits for.
            repo.adminLaunchTrades(user.id, 1).getOrThrow()
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun count(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun openHistory() {
        rule.waitUntil(5000) { rule.onAllNodes(hasText("الرصيد الإجمالي")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("History").performClick()
        rule.waitUntil(5000) {
            count(deposit.id) == 1 && count(withdrawal.id) == 1 && count("ربح صفقة (Trade Gain)") == 1
        }
    }

    @Test
    fun listsDepositWithdrawalAndTradeThenDepositsFilterLeavesTheDeposit() {
        openHistory()
        // The pending deposit is not counted; the pending withdrawal is.
        rule.onNodeWithText("$250.00").assertExists()

        rule.onNodeWithText("الإيداعات").performClick()
        // The deposits filter must hide both the withdrawal and the trade rows while the deposit
        // row stays.
        rule.waitUntil(5000) { count(withdrawal.id) == 0 && count("ربح صفقة (Trade Gain)") == 0 }
        rule.onNodeWithText(deposit.id).assertExists()
    }

    @Test
    fun searchByIdFindsOneAndUnmatchedQueryShowsEmptyState() {
        openHistory()
        // Typing the id in upper case checks that the search finds the record regardless of letter
        // case.
        rule.onNode(hasSetTextAction()).performTextInput(withdrawal.id.uppercase())
        rule.waitUntil(5000) { count("إيداع (Deposit)") == 0 && count("ربح صفقة (Trade Gain)") == 0 }
        rule.onNodeWithText("سحب (Withdrawal)").assertExists()

        // The clear button empties the query before the unmatched search, so the new text is not
        // appended to the id.
        rule.onNodeWithContentDescription("Clear").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("no-such-record")
        rule.waitUntil(5000) { count("لا توجد سجلات معاملات مطابقة للفلتر والتصفية الحالية") == 1 }
        rule.onNodeWithText("سحب (Withdrawal)").assertDoesNotExist()
    }
}
