/*
 * Tests the self-lock. It checks registration, the healing pass that matches the armed, releasing
 * and enrolled flags to whether the device admin is active, and the detector that condemns screens
 * able to undo the lock. It also covers the device-admin receiver callbacks and the unlock clock,
 * which counts waited time rather than wall-clock time. Screens are built as trees of lower-cased
 * text nodes, and DevicePolicyManager state is set through Robolectric shadows before healing
 * runs.
 */
package com.welreno

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import com.welreno.data.local.SelfLockPreferences
import com.welreno.data.local.SessionDataStore
import com.welreno.selflock.GuardNode
import com.welreno.selflock.SelfLock
import com.welreno.selflock.SelfLockDetector
import com.welreno.selflock.SelfLockHealing
import com.welreno.selflock.SelfLockWatchdogService
import com.welreno.selflock.SelfUnlockClock
import com.welreno.selflock.WelreNoDeviceAdminReceiver
import com.welreno.service.OverlayService
import java.time.Duration
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class SelfLockTest {

    /**
     * Getters, so each use builds a new preferences object and component name on the application
     * context.
     */
    private val prefs get() = SelfLockPreferences(app)
    private val admin get() = ComponentName(app, WelreNoDeviceAdminReceiver::class.java)

    /** A screen as the guard hands it over: one node per text, lower-cased. */
    private fun screen(vararg texts: String) = GuardNode("").apply { texts.forEach { add(GuardNode(it.lowercase())) } }

    @Test
    fun theAppRegistersTheLockAndHealingRearmsWhileTheAdminIsActive() {
        // Both must already be set when the app has started, before any test code touches the
        // lock.
        assertNotNull(SelfLock.controller)
        assertNotNull(SelfLock.guard)
        blocking { prefs.setArmed(false); prefs.setReleasing(false) }
        // With the admin active, healing arms the lock and records the enrollment.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        blocking { SelfLockHealing.heal(prefs) }
        assertTrue(blocking { prefs.armed.first() })
        assertTrue(blocking { prefs.adminEnrolled.first() })
    }

    @Test
    fun healingFinishesAReleaseOnceTheAdminIsGone() {
        // A release in progress with an unlock time of 5: once the admin is gone, healing turns
        // armed and releasing off and resets the unlock time to 0.
        blocking { prefs.setArmed(true); prefs.setReleasing(true); prefs.setUnlockAt(5L) }
        app.getSystemService(DevicePolicyManager::class.java)!!.removeActiveAdmin(admin)
        blocking { SelfLockHealing.heal(prefs) }
        assertFalse(blocking { prefs.armed.first() })
        assertFalse(blocking { prefs.releasing.first() })
        assertEquals(0L, blocking { prefs.unlockAt.first() })
    }

    @Test
    fun detectorCondemnsOnlyScreensThatUndoTheLock() {
        // lastRule names the rule that fired, so each dangerous screen also checks which rule
        // caught it.
        assertTrue(SelfLockDetector.isDangerous(screen("WelreNo", "Desinstalar")))
        assertEquals("uninstall", SelfLockDetector.lastRule)
        assertTrue(SelfLockDetector.isDangerous(screen("welreno", "Desativar este app de administrador do dispositivo")))
        assertEquals("admin_off", SelfLockDetector.lastRule)
        assertTrue(SelfLockDetector.isDangerous(screen("WelreNo", "Forçar parada")))
        // The admin activation screen the app itself opened passes, and so does a screen about another app.
        assertFalse(SelfLockDetector.isDangerous(screen("WelreNo", "Ativar este app de administrador", "Desinstalar"), adminEnrollmentByUser = true))
        // A screen without the app's name passes, and lastRule is reset to null when nothing
        // matches.
        assertFalse(SelfLockDetector.isDangerous(screen("Chrome", "Desinstalar")))
        assertNull(SelfLockDetector.lastRule)
    }

    @Test
    fun removingTheAdminWhileLockedAndSealedBringsUpThePauseAndEnablingItRecordsTheEnrollment() {
        // Starts armed, not releasing, with no unlock time and no enrollment recorded.
        blocking { prefs.setArmed(true); prefs.setReleasing(false); prefs.setUnlockAt(0L); prefs.setAdminEnrolled(false) }
        // Armed with onboarding done, the app seals the lock and counts setup as done.
        blocking { SessionDataStore(app).setOnboardingFinished(true) }
        // Sealing happens in the app's own coroutines once onboarding is finished, so the test
        // polls for it.
        await { blocking { prefs.sealed.first() } && SelfLock.setupDone }
        assertTrue(blocking { prefs.sealed.first() })
        val receiver = WelreNoDeviceAdminReceiver()
        receiver.onEnabled(app, Intent())
        assertTrue(blocking { prefs.adminEnrolled.first() })
        // Clears the recorded services so that the next one is the one onDisabled starts.
        shadowOf(app as android.app.Application).clearStartedServices()
        receiver.onDisabled(app, Intent())
        val started = shadowOf(app as android.app.Application).nextStartedService
        assertEquals(OverlayService::class.java.name, started.component?.className)
        // The package extra carries the rule name, admin_off, instead of an app package.
        assertEquals("admin_off", started.getStringExtra("package"))
    }

    @Test
    fun selfUnlockCountsTheElapsedWaitNotTheWallClock() {
        // By the wall clock the unlock time has passed, but no time has been waited.
        blocking { prefs.setArmed(true); prefs.setUnlockAt(System.currentTimeMillis() - 1_000) }
        assertFalse(blocking { prefs.releaseGranted.first() })
        // While a release is asked for, the app starts the watchdog that adds up the elapsed time.
        await { started(SelfLockWatchdogService::class.java).isNotEmpty() }
        // Moves the shadow clock forward by the full wait. The watchdog then runs from the intent
        // the app recorded, because Robolectric only records started services and does not run
        // them.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SelfUnlockClock.WAIT_MS))
        val service = Robolectric.buildService(SelfLockWatchdogService::class.java, started(SelfLockWatchdogService::class.java).first())
            .create().startCommand(0, 1)
        await { blocking { prefs.releaseGranted.first() } }
        service.destroy()
        assertTrue(blocking { prefs.releaseGranted.first() })
        // A negative delta (after a reboot) adds nothing.
        assertEquals(1_000, SelfUnlockClock.remainingMs(SelfUnlockClock.advance(SelfUnlockClock.WAIT_MS - 1_000, -50)))
    }
}
