/*
 * Drives each route family of the in-app backend through TravoRepository, or its Retrofit
 * apiService, and checks the outcome in the Room tables. The families are accounts, passwords,
 * two-factor codes, the daily yield, deposits, withdrawals, KYC, admin trade runs, support,
 * notifications, price alerts and AI signals. Users come from TestSupport.register, and admin-only
 * calls follow TestSupport.signInAdmin. The last test points the engine at a MockWebServer and
 * shows the calls moving to it while it answers, then back to the embedded backend once it stops.
 */
package com.example.data.server

import android.content.Context
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.TestSupport
import com.example.data.local.TravoDatabase
import com.example.data.model.SubmitKycRequest
import com.example.data.model.User
import com.example.data.model.WithdrawalRequest
import com.example.data.remote.CreatePriceAlertBody
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** Every route family of the embedded backend, called through the repository and the app's Retrofit client. */
@RunWith(AndroidJUnit4::class)
class EmbeddedBackendRoutesTest {
    @get:Rule val app = AppRule()

    /**
     * Getters, so that each use reads the singletons created after AppRule's reset rather than
     * ones captured when the test instance was built.
     */
    private val repo get() = TestSupport.repo()
    private val db get() = TravoDatabase.getInstance(TestSupport.app)

    /**
     * Reads the user row straight from Room; the !! fails the test if no row was stored.
     */
    private suspend fun stored(userId: String): User = db.userDao().getUserById(userId)!!

    @Test
    fun registerWithReferralLoginWrongPasswordAndDuplicateEmail() = runBlocking {
        val inviter = TestSupport.register(name = "Inviter", email = "inviter@test.example")
        val user = TestSupport.register(name = "Invitee", referral = inviter.referralCode)
        // The user returned by register equals the stored row.
        assertEquals(user, stored(user.id))
        assertEquals(inviter.id, user.referredBy)
        // The invitee gets a code of its own, and the inviter's count and referral rows record the
        // invitee.
        assertNotEquals(inviter.referralCode, user.referralCode)
        assertEquals(1, stored(inviter.id).activeInviteesCount)
        assertEquals(listOf("Invitee"), db.referralDao().getReferralsForUser(inviter.id).first().map { it.inviteeName })
        val prefs = TestSupport.app.getSharedPreferences("travo_session", Context.MODE_PRIVATE)
        // The password is kept in the session preferences under a key built from the user id.
        assertEquals("secret12", prefs.getString("password_${user.id}", null))

        repo.logout()
        // A failed log-in after logout leaves the active id blank.
        assertTrue(repo.login(user.email, "wrong-password").isFailure)
        assertEquals("", repo.activeUserId.value)
        assertEquals(user.id, repo.login(user.email, "secret12").getOrThrow().id)
        assertEquals(user.id, repo.activeUserId.value)

        // A second register with the same email fails, stores no second row and keeps the current
        // session.
        assertTrue(repo.register("Someone Else", user.email, "", "other123", null).isFailure)
        assertEquals(1, db.userDao().getAllUsers().first().count { it.email == user.email })
        assertEquals(user.id, repo.activeUserId.value)
    }

    @Test
    fun forgotPasswordReplacesThePasswordWithATemporaryOne() = runBlocking {
        val user = TestSupport.register()
        repo.logout()
        // The temporary password replaces the old one, so secret12 no longer works. An unknown
        // email fails.
        val temporary = repo.forgotPassword(user.email).getOrThrow().temporaryPassword!!
        assertTrue(repo.login(user.email, "secret12").isFailure)
        assertEquals(user.id, repo.login(user.email, temporary).getOrThrow().id)
        assertTrue(repo.forgotPassword("nobody@test.example").isFailure)
    }

    @Test
    fun twoFactorCodeArrivesAsANotificationAndOnlyThatCodeVerifies() = runBlocking {
        val user = TestSupport.register()
        assertTrue(repo.send2faOtp(userId = user.id).getOrThrow().success)
        // The code reaches the user only as a SECURITY notification; the first run of six digits
        // in its text is taken.
        val message = TestSupport.notificationsOf(user.id).single { it.type == "SECURITY" }.message
        val code = Regex("\\d{6}").find(message)!!.value
        // The wrong code is made to differ from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        assertTrue(repo.verify2faOtp(user.id, code = if (code == "000000") "111111" else "000000").isFailure)
        assertFalse(repo.is2faVerifiedOnDevice(user.id))

        // The right code marks this device as verified and turns on twoFactorEnabled for the
        // stored user.
        assertTrue(repo.verify2faOtp(user.id, code = code).getOrThrow().success)
        assertTrue(repo.is2faVerifiedOnDevice(user.id))
        assertTrue(stored(user.id).twoFactorEnabled)
        // Replaying a code that was already used fails.
        assertTrue(repo.verify2faOtp(user.id, code = code).isFailure)
    }

    @Test
    fun dailyYieldCreditsThreePercentOnceInTheCooldown() = runBlocking {
        val user = TestSupport.register()
        repo.adminSetUserBalance(user.id, 1_000.0).getOrThrow()
        // Three percent of the 1000 balance is 30, so the balance becomes 1030 and totalProfits
        // becomes 30. The first claim after registration reports a streak of 2.
        val claim = repo.claimDailyYield(user.id).getOrThrow()
        assertEquals(30.0, claim.profitEarned, 0.001)
        assertEquals(2, claim.consecutiveDays)
        val after = stored(user.id)
        assertEquals(1_030.0, after.balance, 0.001)
        assertEquals(30.0, after.totalProfits, 0.001)
        assertEquals(2, after.consecutiveDays)

        // A second claim inside the cooldown fails and changes nothing: the row is unchanged and
        // there is still only one PROFIT notification.
        assertTrue(repo.claimDailyYield(user.id).isFailure)
        assertEquals(after, stored(user.id))
        assertEquals(1, TestSupport.notificationsOf(user.id).count { it.type == "PROFIT" })
    }

    @Test
    fun streakGrowsWithinTwoDaysAndStartsAgainAfter() = runBlocking {
        val user = TestSupport.register()
        val hour = 3_600_000L
        // A last claim 30 hours ago is inside the streak window, so 5 becomes 6. At 49 hours it is
        // outside the window, and the streak restarts at 1 in both the result and the row.
        db.userDao().updateUser(stored(user.id).copy(consecutiveDays = 5, lastClaimedYieldAt = System.currentTimeMillis() - 30 * hour))
        assertEquals(6, repo.claimDailyYield(user.id).getOrThrow().consecutiveDays)
        db.userDao().updateUser(stored(user.id).copy(lastClaimedYieldAt = System.currentTimeMillis() - 49 * hour))
        assertEquals(1, repo.claimDailyYield(user.id).getOrThrow().consecutiveDays)
        assertEquals(1, stored(user.id).consecutiveDays)
    }

    @Test
    fun depositsStayPendingUntilTheAdminApprovesTheOldestOrRejects() = runBlocking {
        val user = TestSupport.register()
        val first = repo.createDeposit(user.id, 1_500.0, "USDT (TRC20)").getOrThrow()
        // Gives the two deposits different creation times, so their oldest-first order is fixed.
        Thread.sleep(5)
        val second = repo.createDeposit(user.id, 2_000.0, "BTC").getOrThrow()
        assertEquals(listOf(first.id, second.id), db.depositDao().getPendingDeposits().first().map { it.id })
        assertEquals("PENDING", first.status)
        assertTrue(first.depositAddress.isNotBlank())
        // autoVerifyDeposit fails for a deposit that is still pending.
        assertTrue(repo.autoVerifyDeposit(first.id).isFailure)

        TestSupport.signInAdmin()
        // The literal "pending" in place of an id approves the oldest pending deposit, here first.
        // That credits 1500.
        val approved = repo.adminApproveDeposit("pending").getOrThrow()
        assertEquals(first.id, approved.id)
        assertEquals("CONFIRMED", approved.status)
        assertEquals(1_500.0, stored(user.id).balance, 0.001)
        // Rejecting the second deposit leaves the balance at 1500, and each row keeps its own
        // final status.
        assertEquals("REJECTED", repo.adminRejectDeposit(second.id).getOrThrow().status)
        assertEquals(1_500.0, stored(user.id).balance, 0.001)
        assertEquals(
            mapOf(first.id to "CONFIRMED", second.id to "REJECTED"),
            db.depositDao().getDepositsForUser(user.id).first().associate { it.id to it.status }
        )
    }

    @Test
    fun withdrawalShortOfBalanceIsRefusedAndARejectionRefunds() = runBlocking {
        val user = TestSupport.register()
        repo.adminSetUserBalance(user.id, 500.0).getOrThrow()
        // 800 exceeds the 500 balance, so the request is refused, no row is stored and the balance
        // is untouched.
        assertTrue(repo.createWithdrawal(user.id, 800.0, "USDT (TRC20)", "TWalletAddress").isFailure)
        assertEquals(emptyList<WithdrawalRequest>(), db.withdrawalDao().getWithdrawalsForUser(user.id).first())
        assertEquals(500.0, stored(user.id).balance, 0.001)

        // An accepted withdrawal debits the balance when it is created (500 - 200 = 300). The
        // rejection below refunds it back to 500.
        val withdrawal = repo.createWithdrawal(user.id, 200.0, "USDT (TRC20)", "TWalletAddress").getOrThrow()
        assertEquals(300.0, stored(user.id).balance, 0.001)
        assertTrue(repo.adminRejectWithdrawal(withdrawal.id).getOrThrow())
        assertEquals(listOf("REJECTED"), db.withdrawalDao().getWithdrawalsForUser(user.id).first().map { it.status })
        assertEquals(500.0, stored(user.id).balance, 0.001)
    }

    @Test
    fun kycSubmissionRejectedWithAReasonThenApprovedCarriesTheUserFields() = runBlocking {
        val user = TestSupport.register()
        val request = SubmitKycRequest(
            user.id, "Test Trader", "1990-01-01", "Saudi", "Saudi Arabia", "King Fahd Rd, Riyadh",
            "PASSPORT", "P1234567", "front.jpg", "", "proof.jpg", "selfie.jpg"
        )
        val first = repo.submitKyc(request).getOrThrow().kyc!!
        // Submitting sets the user's kycStatus to PENDING.
        assertEquals("PENDING", stored(user.id).kycStatus)

        repo.adminRejectKyc(first.id, "Selfie is blurry").getOrThrow()
        // The reason is copied both onto the user and onto the KYC row, and isKycVerified stays
        // false.
        assertEquals(Triple("REJECTED", false, "Selfie is blurry"), stored(user.id).let { Triple(it.kycStatus, it.isKycVerified, it.kycRejectionReason) })
        assertEquals("Selfie is blurry", db.kycDao().getKycById(first.id)!!.rejectionReason)

        val second = repo.submitKyc(request).getOrThrow().kyc!!
        // Resubmitting clears the stored reason and puts the status back to PENDING before the
        // approval.
        assertEquals(Triple("PENDING", false, ""), stored(user.id).let { Triple(it.kycStatus, it.isKycVerified, it.kycRejectionReason) })
        repo.adminApproveKyc(second.id).getOrThrow()
        assertEquals(Triple("APPROVED", true, ""), stored(user.id).let { Triple(it.kycStatus, it.isKycVerified, it.kycRejectionReason) })
        assertEquals("APPROVED", db.kycDao().getKycById(second.id)!!.status)
    }

    @Test
    fun adminTriggerPaysEveryFundedUserAndLaunchTargetsOneOrAll() = runBlocking {
        val a = TestSupport.register(email = "a@test.example")
        val b = TestSupport.register(email = "b@test.example")
        val empty = TestSupport.register(email = "empty@test.example")
        repo.adminSetUserBalance(a.id, 1_000.0).getOrThrow()
        repo.adminSetUserBalance(b.id, 2_000.0).getOrThrow()
        val admin = TestSupport.signInAdmin()
        suspend fun trades(id: String) = db.tradeDao().getTradesForUser(id).first().size
        // With no trades yet the win rate is 0.
        assertEquals(0.0, repo.fetchAdminStats().getOrThrow().winRate, 0.001)

        // Only funded users are paid. A gets 3% of 1000 and b gets 3% of 2000, so 30 + 60 = 90.
        // The empty user and the admin's balance are left alone.
        val daily = repo.adminTriggerDailyTrades().getOrThrow()
        assertEquals(2, daily.totalUsersBenefited)
        assertEquals(90.0, daily.totalProfitDistributed, 0.001)
        assertEquals(1_030.0, stored(a.id).balance, 0.001)
        assertEquals(2_060.0, stored(b.id).balance, 0.001)
        assertEquals(admin.balance, stored(admin.id).balance, 0.001)

        // Targeting a with a count of 3 adds three trades to a only, taking it from 1 to 4. B
        // keeps one trade and its 2060 balance.
        assertEquals(1, repo.adminLaunchTrades(a.id, 3).getOrThrow().totalUsersBenefited)
        assertEquals(listOf(4, 1), listOf(trades(a.id), trades(b.id)))
        assertEquals(2_060.0, stored(b.id).balance, 0.001)

        // A null target reaches every funded user with one trade each here (a 4 to 5, b 1 to 2).
        // The empty user still has no trades or PROFIT notifications.
        assertEquals(2, repo.adminLaunchTrades(null).getOrThrow().totalUsersBenefited)
        assertEquals(listOf(5, 2, 0), listOf(trades(a.id), trades(b.id), trades(empty.id)))
        assertEquals(5, TestSupport.notificationsOf(a.id).count { it.type == "PROFIT" })
        assertEquals(0, TestSupport.notificationsOf(empty.id).count { it.type == "PROFIT" })
        // Every recorded trade won, so the win rate is 100, and the global profit rate reads 3.
        val stats = repo.fetchAdminStats().getOrThrow()
        assertEquals(100.0, stats.winRate, 0.001)
        assertEquals(3.0, stats.globalProfitRate, 0.001)
    }

    @Test
    fun supportReplyResolvesTheTicketAndNotifiesTheUser() = runBlocking {
        val user = TestSupport.register()
        val ticket = repo.createSupportTicket(user.id, user.fullName, "Withdrawal", "When is it paid?").getOrThrow()
        assertEquals(listOf(ticket), repo.getUserSupportTicketsFlow(user.id).first())

        // Replying sets adminReply and the RESOLVED status and leaves the other ticket fields as
        // created. The reply text also goes to the user as a SUPPORT notification.
        val replied = repo.replySupportTicket(ticket.id, "Within 24 hours").getOrThrow()
        assertEquals(ticket.copy(adminReply = "Within 24 hours", status = "RESOLVED"), replied)
        assertEquals(listOf(replied), db.supportDao().getTicketsForUser(user.id).first())
        assertEquals("Within 24 hours", TestSupport.notificationsOf(user.id).single { it.type == "SUPPORT" }.message)
    }

    @Test
    fun notificationsAreMarkedReadOneThenAll() = runBlocking {
        val user = TestSupport.register()
        repo.createDeposit(user.id, 1_000.0, "USDT (TRC20)").getOrThrow()
        repo.send2faOtp(userId = user.id).getOrThrow()
        // The deposit and the 2FA code add one unread notification each. The API list matches the
        // local flow.
        val listed = repo.apiService.getNotifications(user.id).body()!!
        assertEquals(2, listed.unreadCount)
        assertEquals(listed.notifications, repo.getNotificationsFlow(user.id).first())

        // Marking the first listed notification read leaves one unread; marking all leaves none.
        repo.markNotificationRead(listed.notifications.first().id)
        assertEquals(1, repo.apiService.getNotifications(user.id).body()!!.unreadCount)
        repo.markAllNotificationsRead(user.id)
        assertEquals(0, repo.getUnreadNotificationsCountFlow(user.id).first())
    }

    @Test
    fun priceAlertIsStoredWithTheBackendIdAndDeletedOnBothSides() = runBlocking {
        val user = TestSupport.register()
        // The repository stores the alert under the id the backend gave it, so it equals both the
        // API list and the local row.
        val alert = repo.addPriceAlert(user.id, "ETH/USDT", 4_000.0).getOrThrow()
        assertEquals(listOf(alert), repo.apiService.getPriceAlerts(user.id).body())
        assertEquals(listOf(alert), repo.getPriceAlertsFlow(user.id).first())

        repo.deletePriceAlert(alert.id).getOrThrow()
        // Reloading from the backend after the delete still gives nothing, so the backend dropped
        // the alert as well.
        repo.refreshPriceAlerts(user.id)
        assertEquals(emptyList<Any>(), repo.getPriceAlertsFlow(user.id).first())
    }

    @Test
    fun priceAlertTakesItsDirectionFromTheLivePriceAndFiresOnceWhenReached() = runBlocking {
        val user = TestSupport.register()
        // The ticker starts on BTC/USDT, a few dollars around 64,850.
        val above = repo.addPriceAlert(user.id, "BTC/USDT", 70_000.0).getOrThrow()
        val below = repo.addPriceAlert(user.id, "BTC/USDT", 60_000.0).getOrThrow()
        // With no condition given, the direction comes from the live price: a target above it gets
        // ABOVE, a target below it gets BELOW.
        assertEquals(listOf("ABOVE", "BELOW"), listOf(above.condition, below.condition))
        // Sent straight to the API as ABOVE with a target under the live price, so the condition
        // already holds and the alert should fire.
        val reached = repo.apiService.createPriceAlert(CreatePriceAlertBody(user.id, "BTC/USDT", 60_000.0, "ABOVE")).body()!!

        // Waits for the first PRICE_ALERT, then for the countdown to fall at least two more
        // seconds. The later count shows that the fired alert did not fire again.
        TestSupport.await { TestSupport.notificationsOf(user.id).any { it.type == "PRICE_ALERT" } }
        val seconds = repo.liveActiveWindowFlow.value.remainingSeconds
        TestSupport.await { repo.liveActiveWindowFlow.value.remainingSeconds <= seconds - 2 }
        assertEquals(1, TestSupport.notificationsOf(user.id).count { it.type == "PRICE_ALERT" })
        // Only the alert whose condition was met is marked triggered.
        assertEquals(
            mapOf(above.id to false, below.id to false, reached.id to true),
            db.priceAlertDao().getAlertsForUser(user.id).first().associate { it.id to it.isTriggered }
        )
    }

    @Test
    fun aiSignalsAreComputedFromTheLiveTicker() {
        val window = repo.liveActiveWindowFlow
        // Waits until the window's countdown is below 272 before sampling.
        TestSupport.await { window.value.remainingSeconds < 272 }
        // The ticker moves every second: take a fetch that no tick interrupted.
        val (live, signals) = TestSupport.await {
            val before = window.value
            val signals = runBlocking { repo.fetchAiSignals().getOrThrow() }
            (before to signals).takeIf { before == window.value && signals.first().entryPrice == before.currentPrice }
        }
        // Five signals. The first is on the live pair and reads BUY for a non-negative price
        // change, SELL otherwise.
        assertEquals(5, signals.size)
        assertEquals(live.pair, signals.first().pair)
        assertEquals(if (live.priceChange >= 0) "BUY" else "SELL", signals.first().direction)
    }

    @Test
    fun aLiveServerAnsweringHealthTakesTheCallsUntilItStops() = runBlocking {
        TestSupport.register()
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Answers the health check and the signals route, with one LIVE/USDT signal; every
            // other path gets 404.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/health" -> MockResponse().setBody("""{"status":"ok"}""")
                "/api/v1/ai/signals" -> MockResponse().setBody(
                    """[{"id":"sig_live","pair":"LIVE/USDT","direction":"BUY","confidence":90,"timeFrame":"1h","aiReasoning":"live","targetProfit":"+1%"}]"""
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val engine = repo.backendEngine
            engine.setCustomServerUrl(server.url("/").toString())
            // Calls only reach the mock after the engine reports it as connected.
            TestSupport.await(10_000) { engine.connectionState.value.type == ServerConnectionType.REMOTE_VPS_CONNECTED }

            // Signals now come from the server's single entry.
            assertEquals(listOf("LIVE/USDT"), repo.fetchAiSignals().getOrThrow().map { it.pair })
            var request = server.takeRequest(5, TimeUnit.SECONDS)
            // Skips the health checks recorded earlier to reach the signals request.
            while (request != null && request.path != "/api/v1/ai/signals") request = server.takeRequest(5, TimeUnit.SECONDS)
            assertEquals("GET", request!!.method)

            server.shutdown()
            // Once the server is down, the same call is answered by the embedded backend's five
            // signals, and the engine reports OFFLINE_EMBEDDED.
            assertEquals(5, repo.fetchAiSignals().getOrThrow().size)
            assertEquals(ServerConnectionType.OFFLINE_EMBEDDED, engine.connectionState.value.type)
        } finally {
            // Also stops the server when an assertion above fails before the shutdown.
            server.shutdown()
        }
    }
}
