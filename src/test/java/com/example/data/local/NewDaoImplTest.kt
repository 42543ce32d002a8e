/*
 * Round-trips rows through the Room DAOs for notifications, price alerts and withdrawals on the
 * database singleton, which AppRule drops around the test so the tables start empty. Each block
 * inserts rows for two users and reads back the first emission of each Flow. It checks per-user
 * filtering, the newest-first ordering by createdAt, and the effect of the update and delete
 * statements.
 */
package com.example.data.local

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.TestSupport
import com.example.data.model.NotificationItem
import com.example.data.model.PriceAlert
import com.example.data.model.WithdrawalRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** NotificationDao_Impl, PriceAlertDao_Impl and WithdrawalDao_Impl against the tables of TravoDatabase_Impl. */
@RunWith(AndroidJUnit4::class)
class NewDaoImplTest {
    @get:Rule val app = AppRule()

    @Test
    fun notificationsAlertsAndWithdrawalsRoundTripThroughRoom() = runBlocking {
        val db = TravoDatabase.getInstance(TestSupport.app)

        val notifications = db.notificationDao()
        val older = NotificationItem("n1", "u1", "Deposit", "Pending", type = "DEPOSIT", createdAt = 1_000)
        val newer = NotificationItem("n2", "u1", "Code", "123456", type = "SECURITY", createdAt = 2_000)
        notifications.insertNotification(older)
        notifications.insertNotifications(listOf(newer, NotificationItem("n3", "u2", "Other", "Other user")))
        // Newest first: n2 (createdAt 2000) comes before n1 (1000), and n3 of user u2 is filtered
        // out even though it was inserted in the same batch.
        assertEquals(listOf(newer, older), notifications.getNotificationsForUser("u1").first())
        notifications.markAsRead("n2")
        // Only n2 is read, so n1 alone is unread for u1.
        assertEquals(1, notifications.getUnreadCount("u1").first())
        notifications.markAllAsRead("u1")
        assertEquals(0, notifications.getUnreadCount("u1").first())
        // markAllAsRead is scoped to one user: n3 of u2 stays unread.
        assertEquals(1, notifications.getUnreadCount("u2").first())

        val alerts = db.priceAlertDao()
        val below = PriceAlert("a1", "u1", "BTC/USDT", 61_500.5, condition = "BELOW", createdAt = 1_000)
        val triggered = PriceAlert("a2", "u1", "ETH/USDT", 4_000.0, isTriggered = true, createdAt = 2_000)
        alerts.insertAlert(below)
        alerts.insertAlert(triggered)
        // Alerts also come newest first, and a triggered alert is still listed.
        assertEquals(listOf(triggered, below), alerts.getAlertsForUser("u1").first())
        alerts.deleteAlert("a1")
        assertEquals(listOf(triggered), alerts.getAlertsForUser("u1").first())

        val withdrawals = db.withdrawalDao()
        val mine = WithdrawalRequest("w1", "u1", 250.5, "USDT (TRC20)", "TWallet1", createdAt = 1_000)
        val theirs = WithdrawalRequest("w2", "u2", 99.0, "USDT (ERC20)", "0xWallet2", status = "COMPLETED", createdAt = 2_000)
        withdrawals.insertWithdrawal(mine)
        withdrawals.insertWithdrawal(theirs)
        assertEquals(listOf(mine), withdrawals.getWithdrawalsForUser("u1").first())
        withdrawals.updateWithdrawalStatus("w1", "REJECTED")
        // getAllWithdrawals spans both users, again newest first (w2 at 2000 before w1 at 1000).
        // The status update changes only the status of w1.
        assertEquals(listOf(theirs, mine.copy(status = "REJECTED")), withdrawals.getAllWithdrawals().first())
    }
}
