/*
 * Launches MainActivity under Robolectric, with native graphics on a fixed phone-sized screen, and
 * checks that the first screen is the onboarding. AppRule runs first and drops the repository and
 * database singletons, so the activity starts with no stored session. The test then walks the
 * semantics tree to gather every text, saves a PNG of the root, prints the texts and only then
 * asserts.
 */
package com.example

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as on a fresh install: MainActivity's first screen is the onboarding. Also the
 * README's start command: it writes target/first-screen.png and prints the screen's texts.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivityStartTest {
    /**
     * Order 0 makes this the outer rule, so its reset runs before the compose rule starts the
     * activity.
     */
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun freshInstallOpensOnTheOnboarding() {
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            // Walking the unmerged tree gathers texts that merging would fold into a parent node,
            // such as a button's label.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        collect(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        File("target").mkdirs()
        File("target/first-screen.png").outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("First screen (target/first-screen.png):")
        texts.forEach { println("  $it") }
        // The message is the whole list, so a failure shows what the screen held instead.
        assertTrue(texts.toString(), texts.any { it == ONBOARDING_FIRST_TITLE })
    }

    private companion object {
        const val ONBOARDING_FIRST_TITLE = "عائد يومي 3% بالذكاء الاصطناعي (3% Daily AI Yield)"
    }
}
