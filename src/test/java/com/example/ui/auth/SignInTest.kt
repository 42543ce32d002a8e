package com.example.ui.auth

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * An account exists on the device but nobody is signed in: log in and forgot password. Default
 * screen size: with a size qualifier, a text field in a dialog never idles (robolectric#8460).
 */
@RunWith(AndroidJUnit4::class)
class SignInTest {
    private val strings = TravoI18n.getStrings("ar")

    /**
     * register() and logout() run in this order, so the account stays on the device with no active
     * session.
     */
    @get:Rule(order = 0) val app = AppRule { TestSupport.register(); TestSupport.repo().logout() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun wrongPasswordFailsThenRightOneLogsIn() {
        rule.onNodeWithText(strings.emailLabel).performTextInput("trader@test.example")
        rule.onNodeWithText(strings.passwordLabel).performTextInput("wrong-pass")
        rule.onNodeWithText(strings.loginBtn).performClick()
        waitForText(rule, "Login failed")
        // Clearing the field before typing keeps the wrong password from being prefixed to the
        // right one.
        rule.onNodeWithText(strings.passwordLabel).performTextClearance()
        rule.onNodeWithText(strings.passwordLabel).performTextInput("secret12")
        rule.onNodeWithText(strings.loginBtn).performClick()
        waitForText(rule, strings.homeTab)
    }

    @Test
    fun forgotPasswordGivesATemporaryPasswordThatLogsIn() {
        rule.onNodeWithText("نسيت كلمة المرور؟ (Forgot Password?)").performClick()
        // The dialog filter picks the dialog's own email field and not the login form's fields
        // underneath it.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("trader@test.example")
        rule.onNodeWithText("إرسال (Send)").performClick()
        waitForText(rule, "كلمة المرور المؤقتة: ", substring = true)
        val message = rule.onNodeWithText("كلمة المرور المؤقتة: ", substring = true)
            .fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("")
        // Everything after the label prefix, trimmed, is taken as the temporary password.
        val temporary = message.substringAfter("كلمة المرور المؤقتة: ").trim()
        rule.onNodeWithText("إغلاق (Close)").performClick()
        rule.onNodeWithText(strings.emailLabel).performTextInput("trader@test.example")
        rule.onNodeWithText(strings.passwordLabel).performTextInput(temporary)
        rule.onNodeWithText(strings.loginBtn).performClick()
        waitForText(rule, strings.homeTab)
    }
}
