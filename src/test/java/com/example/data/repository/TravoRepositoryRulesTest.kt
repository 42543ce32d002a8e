/*
 * Checks two behaviours that the repository adds on top of the backend's answers. With nobody
 * signed in, the active user id is blank, and every active-user flow must give null or an empty
 * list even though rows keyed by that blank id exist. When the backend engine is pointed at a
 * remote server whose replies to the writes are HTML, the profile change and the alert deletion
 * still stay applied locally. A readable KYC status reply from that server is written onto the
 * cached user.
 */
package com.example.data.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.TestSupport
import com.example.data.local.TravoDatabase
import com.example.data.model.DepositRequest
import com.example.data.model.KycVerification
import com.example.data.model.PriceAlert
import com.example.data.model.ReferralRecord
import com.example.data.model.SupportTicket
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.model.WithdrawalRequest
import com.example.data.server.ServerConnectionType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Rules the repository adds on top of the backend's answers. */
@RunWith(AndroidJUnit4::class)
class TravoRepositoryRulesTest {
    @get:Rule val app = AppRule()

    /**
     * This is a getter and not a stored value. The test instance is built before AppRule runs, and
     * a captured instance would be the one that the reset closes.
     */
    private val db get() = TravoDatabase.getInstance(TestSupport.app)

    @Test
    fun blankActiveUserGivesEmptyListsAndNullWithoutAQuery() = runBlocking {
        val repo = TestSupport.repo()
        // Rows stored under the blank id: a query for "" would return them.
        db.userDao().insertUser(User(id = "", fullName = "Nobody", email = "nobody@test.example", referralCode = "NONE"))
        db.tradeDao().insertTrade(TradeItem(id = "t", userId = "", pair = "BTC/USDT", amount = 100.0, profitAmount = 3.0))
        db.depositDao().insertDeposit(DepositRequest("d", "", 1000.0, "USDT (TRC20)", "TAddress", "PENDING"))
        db.withdrawalDao().insertWithdrawal(WithdrawalRequest("w", "", 50.0, "USDT (TRC20)", "TAddress"))
        db.referralDao().insertReferral(ReferralRecord("r", "", "Invitee", 0.0, "JOINED"))
        db.supportDao().insertTicket(SupportTicket("s", "", "Nobody", "Subject", "Message"))
        db.priceAlertDao().insertAlert(PriceAlert("a", "", "BTC/USDT", 70_000.0))
        db.kycDao().insertKyc(
            KycVerification(
                id = "k", userId = "", fullName = "Nobody", nationality = "SA", country = "SA",
                residentialAddress = "Riyadh", documentType = "PASSPORT", documentNumber = "P1",
                idFrontImage = "front", proofOfResidenceImage = "proof", selfieImage = "selfie"
            )
        )

        // After the reset nobody is active. Each null or empty result below shows that the
        // repository answers without reading the rows stored under the blank id.
        assertEquals("", repo.activeUserId.value)
        assertNull(repo.activeUserFlow.first())
        assertNull(repo.getKycFlowForActiveUser().first())
        assertEquals(emptyList<TradeItem>(), repo.getTradeHistoryFlowForActiveUser().first())
        assertEquals(emptyList<DepositRequest>(), repo.getDepositsFlowForActiveUser().first())
        assertEquals(emptyList<WithdrawalRequest>(), repo.getWithdrawalsFlowForActiveUser().first())
        assertEquals(emptyList<ReferralRecord>(), repo.getReferralsFlowForActiveUser().first())
        assertEquals(emptyList<SupportTicket>(), repo.getSupportTicketsFlowForActiveUser().first())
        assertEquals(emptyList<PriceAlert>(), repo.getPriceAlertsFlowForActiveUser().first())
    }

    @Test
    fun liveServerAnswersTheAppCannotReadKeepTheLocalChanges() = runBlocking {
        val user = TestSupport.register()
        val repo = TestSupport.repo()
        // Created while the embedded backend still serves the calls, so the alert is in the local
        // table and its id is what the DELETE below targets.
        val alert = repo.addPriceAlert(user.id, "ETH/USDT", 4_000.0).getOrThrow()
        // A live server that answers /health, serves its KYC status, and an HTML page for anything else.
        val seen = CopyOnWriteArrayList<String>()
        val server = MockWebServer()
        // Records the method and path of each request. The test can then prove that the remote
        // route was called, even though the HTML reply carries nothing the app can read.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                seen.add("${request.method} ${request.requestUrl!!.encodedPath}")
                return if (request.requestUrl!!.encodedPath == "/api/v1/kyc/status") {
                    MockResponse().setBody("""{"userId":"${user.id}","kycStatus":"APPROVED","isKycVerified":true}""")
                } else {
                    MockResponse().setBody("<html><body>Travo server</body></html>")
                }
            }
        }
        // Port 0 lets the system choose a free port; server.url returns the chosen address.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            repo.backendEngine.setCustomServerUrl(server.url("/").toString())
            // Until the engine reports the remote server as connected, calls still go to the
            // embedded backend and the seen checks would fail.
            TestSupport.await(10_000) { repo.backendEngine.connectionState.value.type == ServerConnectionType.REMOTE_VPS_CONNECTED }

            // The server answers this PUT with HTML. The result and the stored row still carry the
            // new name, so the local change survives the unreadable reply.
            val updated = repo.updateUserProfile("Renamed Trader", "+966511111111").getOrThrow()
            assertTrue("PUT /api/v1/user/profile" in seen)
            assertEquals("Renamed Trader", updated.fullName)
            assertEquals(updated, db.userDao().getUserById(user.id))

            // Same rule for a delete: the call succeeds and the local row is gone after the remote
            // DELETE.
            assertTrue(repo.deletePriceAlert(alert.id).isSuccess)
            assertTrue("DELETE /api/v1/price-alerts/${alert.id}" in seen)
            assertEquals(emptyList<PriceAlert>(), db.priceAlertDao().getAlertsForUser(user.id).first())

            // This route is the only one that answers with JSON, so here the server's own values
            // land on the cached user.
            repo.refreshKycStatus(user.id)
            val cached = db.userDao().getUserById(user.id)!!
            assertEquals("APPROVED", cached.kycStatus)
            assertTrue(cached.isKycVerified)
        } finally {
            // Stops the server even when an assertion above fails.
            server.shutdown()
        }
    }
}
