/*
 * Turns the history items into lazy-list rows, giving each row the record wrapped inside its item
 * so each card reads its own model.
 */
package com.example.ui.history

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

/** Emits one record card per transaction, chosen by the transaction's kind. */
internal fun LazyListScope.transactionHistoryItems(
    items: List<TransactionItem>,
) {
    // With no key argument, rows are tracked by their position in the list.
    items(items) { item ->
        when (item) {
            is TransactionItem.Deposit -> DepositRecordCard(item.depositRequest)
            is TransactionItem.Withdrawal -> WithdrawalRecordCard(item.withdrawalRequest)
            is TransactionItem.TradeGain -> TradeGainRecordCard(item.tradeItem)
        }
    }
}
