/*
 * Four singleton filter choices, so a when over them needs no else branch.
 */
package com.example.ui.history

sealed class TransactionFilter {
    object All : TransactionFilter()
    object Deposits : TransactionFilter()
    object Withdrawals : TransactionFilter()
    object Trades : TransactionFilter()
}
