/*
 * Tests the first-run path of MainActivity with no account seeded: the onboarding pages,
 * registration and the login form's own checks, all matched against the Arabic string table of
 * TravoI18n. skipOnboarding and waitForText are internal so the other test classes in this package
 * reuse them. skipOnboarding leaves the app on the login screen, and waitForText polls for up to
 * 10 s with an exact match unless substring is set.
 */
package com.example.ui.auth

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.ui.i18n.TravoI18n
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A fresh install: the onboarding, then registering and the login form's own refusals. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AuthFlowTest {
    /**
     * The expected labels come from the Arabic table, so these tests assume the app opens in
     * Arabic.
     */
    private val strings = TravoI18n.getStrings("ar")

    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun onboardingLeadsToLogin() {
        rule.onNodeWithText("عائد يومي 3% بالذكاء الاصطناعي (3% Daily AI Yield)").assertExists()
        // Two Next taps reach the last onboarding page, whose Get Started button leads to the
        // login screen.
        rule.onNodeWithText("التالي (Next)").performClick()
        rule.onNodeWithText("التالي (Next)").performClick()
        rule.onNodeWithText("ادعُ أصدقاءك واربح (Invite Friends and Earn)").assertExists()
        rule.onNodeWithText("ابدأ الآن (Get Started)").performClick()
        rule.onNodeWithText(strings.loginTitle).assertExists()
    }

    @Test
    fun registerLandsOnHome() {
        skipOnboarding(rule)
        // The register link and the register button are scrolled into view before each click.
        rule.onNodeWithText(strings.dontHaveAccount).performScrollTo().performClick()
        rule.onNodeWithText(strings.nameLabel).performTextInput("New Trader")
        rule.onNodeWithText(strings.emailLabel).performTextInput("new@test.example")
        rule.onNodeWithText(strings.phoneLabel).performTextInput("+966511111111")
        rule.onNodeWithText(strings.passwordLabel).performTextInput("secret12")
        rule.onNodeWithText(strings.registerBtn).performScrollTo().performClick()
        waitForText(rule, strings.homeTab)
    }

    /**
     * With only a password typed, the form refuses the login and shows its empty-email message on
     * the same screen.
     */
    @Test
    fun blankEmailIsRefused() {
        skipOnboarding(rule)
        rule.onNodeWithText(strings.passwordLabel).performTextInput("secret12")
        rule.onNodeWithText(strings.loginBtn).performClick()
        rule.onNodeWithText("يرجى إدخال البريد الإلكتروني").assertExists()
    }
}

internal fun skipOnboarding(rule: ComposeTestRule) {
    rule.onNodeWithText("تخطي (Skip)").performClick()
    // The assertion makes skipOnboarding fail at once if skipping does not land on the login
    // screen.
    rule.onNodeWithText(TravoI18n.getStrings("ar").loginTitle).assertExists()
}

internal fun waitForText(rule: ComposeTestRule, text: String, substring: Boolean = false) {
    rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}
