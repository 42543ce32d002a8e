package com.example

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.TravoDatabase
import com.example.data.model.NotificationItem
import com.example.data.model.User
import com.example.data.repository.TravoRepository
import com.example.data.server.NodeBackendEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/** Helpers for tests that drive the app through its real repository and embedded backend. */
object TestSupport {
    const val ADMIN_EMAIL = "operator@company.example"

    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun repo(): TravoRepository = TravoRepository.getInstance(app)

    /** Robolectric gives each test a fresh application and data folder: drop the process-wide objects. */
    fun reset() {
        val repoField = TravoRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (repoField.get(null) as TravoRepository?)?.let { old ->
            val scope = NodeBackendEngine::class.java.getDeclaredField("scope").apply { isAccessible = true }
            (scope.get(old.backendEngine) as CoroutineScope).cancel()
        }
        repoField.set(null, null)
        val dbField = TravoDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (dbField.get(null) as TravoDatabase?)?.close()
        dbField.set(null, null)
    }

    fun register(
        name: String = "Test Trader",
        email: String = "trader@test.example",
        password: String = "secret12",
        referral: String? = null
    ): User = runBlocking {
        passedOnboarding()
        repo().register(name, email, "+966500000000", password, referral).getOrThrow()
    }

    /** A user signed in through the app has been through the onboarding, so a sign-out opens the log-in. */
    private fun passedOnboarding() =
        app.getSharedPreferences("travo_session", Context.MODE_PRIVATE).edit().putBoolean("onboarding_done", true).apply()

    fun signInAdmin(): User = runBlocking {
        passedOnboarding()
        val db = TravoDatabase.getInstance(app)
        await(10_000) { runBlocking { db.userDao().getUserByEmail(ADMIN_EMAIL) } }
        val temporary = repo().forgotPassword(ADMIN_EMAIL).getOrThrow().temporaryPassword!!
        repo().login(ADMIN_EMAIL, temporary).getOrThrow()
    }

    fun notificationsOf(userId: String): List<NotificationItem> = runBlocking {
        TravoDatabase.getInstance(app).notificationDao().getNotificationsForUser(userId).first()
    }

    /** Polls block, letting the main looper run, until it gives a non-null value other than false. */
    fun <T> await(timeoutMs: Long = 5000, block: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            val value = block()
            if (value != null && value != false) return value
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}

/** Resets the singletons, then runs setup (sign-in, data) before the activity starts; resets again after. */
class AppRule(private val setup: () -> Unit = {}) : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            TestSupport.reset()
            try {
                setup()
                base.evaluate()
            } finally {
                TestSupport.reset()
            }
        }
    }
}
