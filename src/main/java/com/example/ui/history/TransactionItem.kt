/*
 * Wraps deposit, withdrawal and trade records in one sealed type, so a single list can hold all
 * three with a shared id and timestamp.
 */
package com.example.ui.history

import com.example.data.model.DepositRequest
import com.example.data.model.TradeItem
import com.example.data.model.WithdrawalRequest

/**
 * Subclasses pass id and timestamp up from the wrapped record and don't override them.
 */
sealed class TransactionItem(open val id: String, open val timestamp: Long) {
    data class Deposit(val depositRequest: DepositRequest) : TransactionItem(depositRequest.id, depositRequest.createdAt)
    data class Withdrawal(val withdrawalRequest: WithdrawalRequest) : TransactionItem(withdrawalRequest.id, withdrawalRequest.createdAt)
    data class TradeGain(val tradeItem: TradeItem) : TransactionItem(tradeItem.id, tradeItem.timestamp)
}
