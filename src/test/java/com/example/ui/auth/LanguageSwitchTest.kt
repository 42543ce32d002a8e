/*
 * Checks that the language toggle on the home screen swaps the Arabic strings for the English
 * ones, for a user registered in the rule and signed in. After the switch the Arabic home tab
 * label must be gone, and the profile screen is opened to check a label there.
 */
package com.example.ui.auth

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.AppRule
import com.example.MainActivity
import com.example.TestSupport
import com.example.ui.i18n.TravoI18n
import com.example.ui.profile.openProfile
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LanguageSwitchTest {
    /**
     * Registering in the rule leaves the user signed in, so the test can wait for the home tab
     * without logging in.
     */
    @get:Rule(order = 0) val app = AppRule { TestSupport.register() }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun englishToggleShowsTheEnglishStrings() {
        val ar = TravoI18n.getStrings("ar")
        waitForText(rule, ar.homeTab)
        rule.onNodeWithText(ar.languageToggle).performClick()
        waitForText(rule, TravoI18n.getStrings("en").homeTab)
        rule.onNodeWithText(ar.homeTab).assertDoesNotExist()
        openProfile(rule)
        rule.onNodeWithText("تغيير كلمة المرور (Change password)").assertExists()
    }
}
