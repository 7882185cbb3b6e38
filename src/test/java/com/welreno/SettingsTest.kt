/*
 * Tests the settings screen reached from home: a section link, account deletion in three cases,
 * and the language choice. Deletion is checked while the self-lock is armed, when the server
 * accepts it and when the server refuses it. openSettings launches the app with onboarding
 * finished and waits for the settings title, so every test starts on that screen. Tests that touch
 * deletion set the armed flag first, because the stores keep their values across tests in this
 * JVM.
 */
package com.welreno

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.welreno.data.local.SelfLockPreferences
import com.welreno.data.local.SessionDataStore
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun openSettings() {
        Backend
        launchApp(onboardingDone = true)
        compose.tap(str(R.string.home_link_settings))
        compose.waitForText(str(R.string.settings_title))
    }

    @Test
    fun sectionLinksOpenTheirScreens() {
        openSettings()
        compose.tap(str(R.string.settings_stats))
        compose.waitForText(str(R.string.stats_blocks))
    }

    @Test
    fun deletingIsRefusedWhileTheSelfLockIsArmed() {
        // No unlock time and armed, so deletion shows the self-lock message instead of removing
        // the account, and onboarding stays finished.
        blocking { SelfLockPreferences(app).setUnlockAt(0L); SelfLockPreferences(app).setArmed(true) }
        openSettings()
        compose.tap(str(R.string.settings_delete_account))
        compose.waitForText(str(R.string.settings_delete_selflock_body))
        assertTrue(blocking { SessionDataStore(app).onboardingFinished.first() })
        // Disarms again, so later tests in this JVM can delete.
        blocking { SelfLockPreferences(app).setArmed(false) }
    }

    @Test
    fun deletingRemovesTheAccountAndStartsOnboardingOver() {
        blocking { SelfLockPreferences(app).setArmed(false) }
        openSettings()
        // Deletion needs a server session, so the test waits for the token before tapping.
        compose.waitFor { Backend.token().isNotEmpty() }
        compose.tap(str(R.string.settings_delete_account))
        compose.tap(str(R.string.settings_delete_confirm))
        // The welcome button of onboarding appearing shows the app went back to the start; the
        // session token is then gone as well.
        compose.waitForText(str(R.string.ob_welcome_start))
        assertFalse(blocking { SessionDataStore(app).onboardingFinished.first() })
        assertNull(blocking { SessionDataStore(app).token() })
    }

    @Test
    fun aRefusedDeletionKeepsTheAccountAndTheSettingsScreen() {
        blocking { SelfLockPreferences(app).setArmed(false) }
        openSettings()
        compose.waitFor { Backend.token().isNotEmpty() }
        // A session the server does not know: it answers the deletion with 401.
        blocking { SessionDataStore(app).saveSession("gone", "gone") }
        // On a phone an exception the view model lets out ends the app; here it would only be printed.
        var crash: Throwable? = null
        // The previous handler is saved and restored, so the capture does not outlive this test.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // An uncaught exception is captured instead of printed, so the assertion below can fail on
        // it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        compose.tap(str(R.string.settings_delete_account))
        compose.tap(str(R.string.settings_delete_confirm))
        // The answer comes back on the main thread; then the screen is still the settings screen.
        Thread.sleep(1_000)
        compose.waitForText(str(R.string.settings_title))
        Thread.setDefaultUncaughtExceptionHandler(before)
        // Read before clear wipes the store, which would otherwise reset the flag.
        val kept = blocking { SessionDataStore(app).onboardingFinished.first() }
        // The stores live on in this JVM: the next test opens a session of its own.
        blocking { SessionDataStore(app).clear() }
        // Asserted only after the cleanup, so a failure still leaves the session cleared for the
        // next test.
        assertNull(crash)
        assertTrue(kept)
    }

    @Test
    fun languageChoiceIsOffered() {
        openSettings()
        compose.tap(str(R.string.settings_language))
        compose.waitForText(str(R.string.settings_language_dialog_title))
        compose.tap("Português (Brasil)")
        assertTrue(com.welreno.util.LocaleHelper.currentTag(app) == "pt-BR")
    }
}
