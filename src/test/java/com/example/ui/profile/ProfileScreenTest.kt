/*
 * Exercises the Profile screen under Robolectric: a name edit that reaches Home, password-change
 * rules checked against the repository's login, the sound toggle, device 2FA with a code read from
 * the user's notifications, and a server-URL connection test against a loopback MockWebServer.
 * Every test starts from Home through openProfile. openProfile and waitForText are internal, so
 * the KYC and navigation tests reuse them. The registered user is stored by the order-0 rule
 * before the activity starts.
 */
package com.example.ui.profile

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.data.model.User
import com.example.ui.i18n.TravoI18n
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProfileScreenTest {
    /**
     * Assigned inside the AppRule block, so it is only initialised once the rule has run, that is,
     * inside test methods.
     */
    private lateinit var user: User
    private val strings = TravoI18n.getStrings("ar")

    @get:Rule(order = 0) val app = AppRule { user = TestSupport.register() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun editedNameShowsOnHome() {
        openProfile(rule)
        rule.onNodeWithContentDescription("Edit Profile").performClick()
        rule.onNodeWithText(strings.nameLabel).performTextClearance()
        rule.onNodeWithText(strings.nameLabel).performTextInput("Renamed Trader")
        rule.onNodeWithText("حفظ (Save)").performClick()
        // The save is confirmed by a success message before leaving, so Home is reached only after
        // the update was accepted.
        waitForText(rule, "Profile updated successfully!")
        rule.onNodeWithContentDescription("Back").performClick()
        waitForText(rule, strings.generateStatement)
        rule.onNodeWithText(strings.generateStatement).performScrollTo().performClick()
        // The match is by substring, so the new name may appear inside a longer line of the
        // statement view.
        rule.onNodeWithText("Renamed Trader", substring = true).assertExists()
    }

    @Test
    fun shortOrWrongCurrentPasswordIsRefused() {
        openProfile(rule)
        // "abc" has 3 characters, below the 6-character minimum the expected message names.
        changePassword(rule, "secret12", "abc")
        waitForText(rule, "New password must be at least 6 characters")
        changePassword(rule, "not-my-password", "newpass12")
        waitForText(rule, "Current password incorrect")
        // Both refused attempts must leave the password the account was registered with still
        // working.
        assertTrue(runBlocking { TestSupport.repo().login(user.email, "secret12") }.isSuccess)
    }

    @Test
    fun changedPasswordLogsIn() {
        openProfile(rule)
        changePassword(rule, "secret12", "newpass12")
        waitForText(rule, "Password updated successfully")
        assertTrue(runBlocking { TestSupport.repo().login(user.email, "newpass12") }.isSuccess)
        // After the change only the new password logs in; the old one must fail.
        assertFalse(runBlocking { TestSupport.repo().login(user.email, "secret12") }.isSuccess)
    }

    @Test
    fun soundOffSilencesSoundEngine() {
        openProfile(rule)
        // Precondition: sound starts enabled, so the single click below is expected to turn it
        // off.
        assertTrue(TestSupport.repo().soundEngine.isSoundEnabled)
        rule.onNodeWithText(strings.soundEffects, substring = true).performScrollTo().performClick()
        waitForText(rule, strings.soundOff, substring = true)
        // The engine flag is checked through TestSupport.await rather than asserted once, since
        // the toggle's effect on the engine may land after the label changes.
        TestSupport.await { !TestSupport.repo().soundEngine.isSoundEnabled }
    }

    @Test
    fun device2faVerifiesRightCodeAndRefusesWrongOne() {
        openProfile(rule)
        rule.onNodeWithText("إرسال الرمز (Send code)").performScrollTo().performClick()
        // Takes the first notification whose message holds a standalone six-digit group; the \b
        // anchors keep it from matching inside a longer digit run, e.g. "1234567" gives no match.
        val code = TestSupport.await {
            TestSupport.notificationsOf(user.id).firstNotNullOfOrNull { n ->
                Regex("\\b\\d{6}\\b").find(n.message)?.value
            }
        }
        // Picks a code that always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        rule.onNodeWithText("تحقق (Verify)").performScrollTo()
        // The empty code field is found by its text 123456; once typed into, it is found by its
        // content instead.
        rule.onNodeWithText("123456").performTextInput(wrong)
        rule.onNodeWithText("تحقق (Verify)").performClick()
        // The refusal only shows as a toast, so the wait reads Robolectric's latest toast text.
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Invalid verification code" }
        rule.onNodeWithText("الجهاز غير موثق (Device not verified)").assertExists()

        rule.onNodeWithText(wrong).performTextClearance()
        rule.onNodeWithText("123456").performTextInput(code)
        rule.onNodeWithText("تحقق (Verify)").performClick()
        waitForText(rule, "الجهاز موثق (Device verified)")
        // Verification must be recorded in the repository, not only shown on screen.
        assertTrue(TestSupport.repo().is2faVerifiedOnDevice(user.id))
    }

    @Test
    fun liveServerOnLoopbackShowsConnected() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Only /health answers 200 with a JSON status body; every other path gets 404.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/health") MockResponse().setResponseCode(200).setBody("{\"status\":\"ok\"}")
                else MockResponse().setResponseCode(404)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val url = "http://127.0.0.1:${server.port}"
            openProfile(rule)
            rule.onNodeWithContentDescription("Config Server").performScrollTo().performClick()
            rule.onNodeWithText("رابط الخادم (Server URL)").performScrollTo().performTextInput(url)
            rule.onNodeWithText("حفظ الرابط (Save URL)").performScrollTo().performClick()
            rule.onNodeWithText("اختبار الاتصال (Test connection)").performClick()
            // Success is the status line that carries the exact saved URL; 15 s allows for the
            // network round trip.
            rule.waitUntil(15_000) {
                rule.onAllNodesWithText("REMOTE_VPS_CONNECTED $url").fetchSemanticsNodes().isNotEmpty()
            }
        } finally {
            // In finally so the server stops even when the wait times out.
            server.shutdown()
        }
    }

    /**
     * Clears both fields first, because an earlier call in the same test leaves its text in them.
     */
    private fun changePassword(rule: ComposeTestRule, current: String, new: String) {
        rule.onNodeWithText("كلمة المرور الحالية (Current password)").performScrollTo().performTextClearance()
        rule.onNodeWithText("كلمة المرور الحالية (Current password)").performTextInput(current)
        rule.onNodeWithText("كلمة المرور الجديدة (New password)").performTextClearance()
        rule.onNodeWithText("كلمة المرور الجديدة (New password)").performTextInput(new)
        rule.onNodeWithText("تحديث كلمة المرور (Update password)").performScrollTo().performClick()
    }
}

/** Goes from Home to Profile by the top bar's icon. */
internal fun openProfile(rule: ComposeTestRule) {
    // Home may still be loading after launch, so this waits up to 10 s for the Profile icon before
    // clicking it.
    rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Profile").fetchSemanticsNodes().isNotEmpty() }
    rule.onNodeWithContentDescription("Profile").performClick()
    // The update-password button is used as the sign that Profile has rendered.
    waitForText(rule, "تحديث كلمة المرور (Update password)")
}

internal fun waitForText(rule: ComposeTestRule, text: String, substring: Boolean = false) {
    // waitUntil throws ComposeTimeoutException if no node with the text appears within 5 s;
    // substring=false requires the whole text to match.
    rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}
