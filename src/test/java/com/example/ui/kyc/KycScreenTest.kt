/*
 * Drives the identity-verification flow under Robolectric, using the "ar" labels. From Profile it
 * opens the verification screen and jumps to the fourth wizard step. A submit there with no
 * document number must be refused. After the demo-data button fills the form, a second submit must
 * reach the pending status and show the under-review description. The order-0 rule registers a
 * user before the order-1 rule launches MainActivity, so the app starts with that account.
 */
package com.example.ui.kyc

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.ui.i18n.TravoI18n
import com.example.ui.profile.openProfile
import com.example.ui.profile.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class KycScreenTest {
    /**
     * Lookups by label use the "ar" string set, so they only match while the screens render those
     * strings.
     */
    private val strings = TravoI18n.getStrings("ar")

    /**
     * A lower rule order wraps the higher one, so registration finishes before the activity is
     * created.
     */
    @get:Rule(order = 0) val app = AppRule { TestSupport.register() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun missingDocumentNumberIsRefusedThenSubmissionIsUnderReview() {
        openProfile(rule)
        rule.onNodeWithText(strings.kycTitle).performScrollTo().performClick()
        waitForText(rule, strings.statusNotStarted)
        rule.onNodeWithText(strings.wizardStep4).performClick()
        // Waits for the text Test Trader so the step's form is known to be filled before the first
        // submit.
        waitForText(rule, "Test Trader")
        rule.onNodeWithText(strings.kycSubmitVerificationBtn).performScrollTo().performClick()
        waitForText(rule, "Please enter your official document number")

        // The demo-data button fills the missing fields, so this submit passes the check the
        // previous one failed.
        rule.onNodeWithText("تعبئة بيانات تجريبية").performScrollTo().performClick()
        rule.onNodeWithText(strings.kycSubmitVerificationBtn).performScrollTo().performClick()
        waitForText(rule, strings.statusPending)
        // Pending status alone is not enough: the under-review description must also be present.
        rule.onNodeWithText(strings.kycUnderReviewDesc).assertExists()
    }
}
