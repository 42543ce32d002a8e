/*
 * Checks the referral tab for an inviter account. Copying the code must place it on the system
 * clipboard. A friend registered with that code must appear in the records. Sharing must launch a
 * chooser that wraps a plain-text send intent containing the code. The order-0 rule registers both
 * accounts and signs the inviter in again, so the activity opens as the inviter.
 */
package com.example.ui.referral

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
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
class ReferralTabTest {
    private lateinit var inviter: User

    @get:Rule(order = 0)
    val app = AppRule {
        inviter = TestSupport.register(name = "Inviter", email = "inviter@test.example")
        // Registering the friend with inviter.referralCode is what gives the inviter's records an
        // entry.
        TestSupport.register(name = "Invited Friend", email = "friend@test.example", referral = inviter.referralCode)
        // Signs the inviter in after the second registration so the tab opens for the inviter;
        // getOrThrow fails setup if the login result is a failure.
        runBlocking { TestSupport.repo().login("inviter@test.example", "secret12").getOrThrow() }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openReferral() {
        rule.waitUntil(5000) { rule.onAllNodes(hasText("الإحالة")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("الإحالة").performClick()
        // The code appearing shows that the inviter's referral data has loaded.
        rule.waitUntil(5000) { rule.onAllNodes(hasText(inviter.referralCode)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun showsCodeToCopyAndTheRegisteredInviteeInRecords() {
        openReferral()
        rule.onNodeWithContentDescription("Copy code").performClick()
        // Reads the application's clipboard; item 0 of the primary clip must hold exactly the
        // code.
        val clipboard = TestSupport.app.getSystemService(ClipboardManager::class.java)!!
        assertEquals(inviter.referralCode, clipboard.primaryClip!!.getItemAt(0).text.toString())

        rule.waitUntil(5000) { rule.onAllNodes(hasText("Invited Friend")).fetchSemanticsNodes().isNotEmpty() }
        // The invitee row must carry a joined marker as well as the name.
        rule.onNodeWithText("انضم").assertExists()
    }

    @Test
    fun shareLinkSendsChooserWithTheLink() {
        openReferral()
        rule.onNodeWithText("مشاركة الرابط").performClick()
        // Robolectric's nextStartedActivity returns the intent the share click started through the
        // application.
        val started = shadowOf(TestSupport.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        // The untyped getParcelableExtra is deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION")
        val send = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // Only containment is checked, so the text may wrap the code in a longer link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(inviter.referralCode))
    }
}
