/*
 * Tests the PIN lock shown on launch for a signed-in user with PIN security on: a wrong PIN is
 * refused, the right one opens home, and the password-login link signs the user out. The AppRule
 * block sets this state directly: it turns on the profile flag through the repository and writes
 * the PIN and the onboarding flag into the travo_session preferences before the activity rule
 * runs.
 */
package com.example.ui.auth

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.ui.i18n.TravoI18n
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A signed-in user with PIN security on (onboarding long passed): the app opens on the lock. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PinLockScreenTest {
    private val strings = TravoI18n.getStrings("ar")

    @get:Rule(order = 0) val app = AppRule {
        val user = TestSupport.register()
        runBlocking { TestSupport.repo().updateUserProfile(user.fullName, user.phone, pinSecurityEnabled = true).getOrThrow() }
        // commit() writes synchronously, so the PIN keyed by the user id and onboarding_done are
        // stored before the activity rule launches MainActivity.
        TestSupport.app.getSharedPreferences("travo_session", Context.MODE_PRIVATE)
            .edit().putString("pin_code_${user.id}", "2468").putBoolean("onboarding_done", true).commit()
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun wrongPinIsRefusedRightPinUnlocks() {
        waitForText(rule, "فتح القفل (Unlock)")
        rule.onNodeWithText("PIN").performTextInput("1111")
        rule.onNodeWithText("فتح القفل (Unlock)").performClick()
        rule.onNodeWithText("رمز PIN غير صحيح (Wrong PIN)").assertExists()
        rule.onNodeWithText(strings.homeTab).assertDoesNotExist()
        // The field is cleared so the right PIN is not appended to the wrong one, 1111 followed by
        // 2468.
        rule.onNodeWithText("PIN").performTextClearance()
        rule.onNodeWithText("PIN").performTextInput("2468")
        rule.onNodeWithText("فتح القفل (Unlock)").performClick()
        waitForText(rule, strings.homeTab)
    }

    @Test
    fun passwordLoginGoesToTheLoginScreen() {
        waitForText(rule, "فتح القفل (Unlock)")
        rule.onNodeWithText("تسجيل الدخول بكلمة المرور (Password Login)").performClick()
        waitForText(rule, strings.loginTitle)
        // Reaching the login screen is not enough: the repository's activeUserId must also be
        // cleared.
        assertEquals("", TestSupport.repo().activeUserId.value)
    }
}
