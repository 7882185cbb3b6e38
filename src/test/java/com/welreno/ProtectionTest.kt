/*
 * Drives the protection screen in the running app under Robolectric and checks the stored switch.
 * Turning the master switch on writes it at once. Turning it off only schedules a pending disable
 * time in the future, keeps protection enabled and reports the change to the server, and
 * cancelling it clears that time.
 */
package com.welreno

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.welreno.data.local.ProtectionPreferences
import com.welreno.data.local.SelfLockPreferences
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtectionTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A getter, so each use builds a new ProtectionPreferences on the current application context.
     */
    private val prefs get() = ProtectionPreferences(app)

    @Test
    fun turningOnIsAtOnceAndTurningOffWaitsForConfirmationAndTheDelay() {
        // Starts with protection off, no pending disable and the self-lock unarmed, because these
        // stores keep their values between tests in the same JVM.
        blocking { prefs.cancelPendingDisable(); prefs.setEnabled(false); SelfLockPreferences(app).setArmed(false) }
        // Touching the object starts the backend once, before the app launches and makes requests.
        Backend
        launchApp(onboardingDone = true)
        compose.tap(str(R.string.home_link_protection))
        compose.waitForText(str(R.string.prot_master))
        // Index 0 relies on the master switch being the first toggleable node on the screen.
        compose.onAllNodes(isToggleable())[0].click()
        compose.waitFor { blocking { prefs.enabled.first() } }

        compose.onAllNodes(isToggleable())[0].click()
        compose.waitForText(str(R.string.prot_disable_title))
        compose.tap(str(R.string.prot_disable_confirm))
        // A pending time later than now shows the disable is waiting out its delay, which is why
        // enabled is still true on the next line.
        compose.waitFor { blocking { prefs.pendingDisableAt.first() } > System.currentTimeMillis() }
        assertTrue(blocking { prefs.enabled.first() })
        // The partner is warned through the server.
        compose.waitFor { Backend.stored("protection/disable")?.contains("master") == true }

        compose.waitForText(str(R.string.prot_pending_cancel))
        compose.tap(str(R.string.prot_pending_cancel))
        compose.waitFor { blocking { prefs.pendingDisableAt.first() } == 0L }
        assertTrue(blocking { prefs.enabled.first() })
    }
}
