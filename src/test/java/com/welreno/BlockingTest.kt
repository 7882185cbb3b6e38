package com.welreno

import android.accessibilityservice.AccessibilityService
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.welreno.data.local.LocalStatsPreferences
import com.welreno.data.local.ProtectionChange
import com.welreno.data.local.ProtectionPreferences
import com.welreno.service.AppBlockerService
import com.welreno.service.ContentBlockerAccessibilityService
import com.welreno.service.InterventionState
import com.welreno.service.OverlayService
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock

/** The accessibility service sees a browser page; a gambling address brings up the pause. */
@RunWith(RobolectricTestRunner::class)
class BlockingTest {

    private lateinit var service: ContentBlockerAccessibilityService

    @Before fun connect() {
        InterventionState.overlayShowing = false
        blocking { ProtectionPreferences(app).setEnabled(true); ProtectionPreferences(app).setBlockAdultContent(true) }
        service = Robolectric.setupService(ContentBlockerAccessibilityService::class.java)
        ContentBlockerAccessibilityService::class.java.getDeclaredMethod("onServiceConnected")
            .apply { isAccessible = true }.invoke(service)
        awaitProtection(true)
        // The app starts its app blocker once protection is on; the tests look at what starts after it.
        await { started(AppBlockerService::class.java).isNotEmpty() }
        blockerIntent = started(AppBlockerService::class.java).first()
        shadowOf(app as android.app.Application).clearStartedServices()
    }

    private lateinit var blockerIntent: Intent

    /** Waits until the service has read the protection switch from DataStore. */
    private fun awaitProtection(on: Boolean) {
        val enabled = ContentBlockerAccessibilityService::class.java.getDeclaredField("protectionEnabled").apply { isAccessible = true }
        await { enabled.get(service) == on }
    }

    /** Installs a web app made from [site], as the browser does, and returns its package. */
    private fun installWebApp(site: String): String {
        val pkg = "org.chromium.webapk." + site.filter { it.isLetterOrDigit() }
        val info = android.content.pm.PackageInfo().apply {
            packageName = pkg
            applicationInfo = android.content.pm.ApplicationInfo().apply {
                packageName = pkg
                metaData = android.os.Bundle().apply { putString("org.chromium.webapk.shell_apk.scope", site) }
            }
        }
        shadowOf(app.packageManager).installPackage(info)
        return pkg
    }

    /** A web app installed from [site] comes to the front (Robolectric has no URL-bar lookup). */
    private fun showPage(site: String) = show(installWebApp(site))

    /** A window of [pkg] (activity class [cls]) showing [text] comes to the front. */
    private fun show(pkg: String, cls: String? = null, text: String? = null) {
        // The service drops events closer than its scan throttle to the last one; the clock here starts near 0.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        val root = AccessibilityNodeInfo.obtain().apply { packageName = pkg; this.text = text }
        // Sealed as the system hands it over, so that a search for the address bar can run (and finds none).
        AccessibilityNodeInfo::class.java.getMethod("setSealed", Boolean::class.javaPrimitiveType).invoke(root, true)
        shadowOf(service).setRootInActiveWindow(root)
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg; className = cls })
    }

    @Test
    fun gamblingSiteIsLeftAndThePauseStarts() {
        showPage("https://www.bet365.com/")
        val started = shadowOf(app as android.app.Application).nextStartedService
        assertEquals(OverlayService::class.java.name, started.component?.className)
        assertTrue(shadowOf(service).globalActionsPerformed.contains(AccessibilityService.GLOBAL_ACTION_BACK))
        assertEquals("webapk:https://www.bet365.com/", InterventionState.lastSignature)
    }

    @Test
    fun safeSiteAndProtectionOffAreLeftAlone() {
        showPage("https://www.wikipedia.org/")
        assertNull(shadowOf(app as android.app.Application).nextStartedService)
        blocking { ProtectionPreferences(app).setEnabled(false) }
        awaitProtection(false)
        showPage("https://www.bet365.com/")
        assertNull(shadowOf(app as android.app.Application).nextStartedService)
    }

    @Test
    fun browserPagesAreReadUnlessTheBrowserDrawsAWebAppWhileAllInstalledOnesAreClean() {
        installWebApp("https://www.wikipedia.org/")
        val chrome = "com.android.chrome"
        val offer = "Bono de bienvenida y giros gratis"
        fun paused() = started(OverlayService::class.java).size
        // A tab whose address bar is hidden (none is found here) is still read.
        show(chrome, "org.chromium.chrome.browser.ChromeTabbedActivity", offer)
        await { paused() == 1 }
        assertEquals(1, paused())
        // The browser drawing a web app is left alone while every installed web app is of a clean site...
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5))
        show(chrome, "org.chromium.chrome.browser.webapps.WebappActivity", offer)
        Thread.sleep(1_500)
        assertEquals(1, paused())
        // ...and read again once a web app of a gambling site is installed.
        val bet = installWebApp("https://www.bet365.com/")
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:$bet")))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        show(chrome, "org.chromium.chrome.browser.webapps.WebappActivity", offer)
        await { paused() == 2 }
        assertEquals(2, paused())
    }

    @Test
    fun overlayShowsThePauseCountsTheBlockAndClears() {
        ShadowSettings.setCanDrawOverlays(true)
        blocking { LocalStatsPreferences(app).clear() }
        val overlay = Robolectric.buildService(OverlayService::class.java,
            OverlayService.intent(app, "Bet", "com.android.chrome", "site")).create().startCommand(0, 1).get()
        assertTrue(InterventionState.overlayShowing)
        await { blocking { LocalStatsPreferences(app).blocks.first() } == 1 }
        assertEquals(1, blocking { LocalStatsPreferences(app).blocks.first() })
        overlay.onDestroy()
        assertFalse(InterventionState.overlayShowing)
    }

    @Test
    fun manyBlocksInAShortTimeHardenAndABypassExemptsTheLastSignature() {
        repeat(10) { InterventionState.rememberBlockSignature("kw:app:aposta") }
        assertTrue(InterventionState.isHardening())
        InterventionState.bypassLast()
        assertTrue(InterventionState.isBypassedFor("kw:app:aposta"))
        assertTrue(InterventionState.isBypassActive())
        assertFalse(InterventionState.isBypassedFor("kw:app:outra"))
        // The bypass is process-wide: let it run out so that later tests are scanned again.
        ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1))
        assertFalse(InterventionState.isBypassActive())
    }

    @Test
    fun tickedAndListedGamblingAppsInFrontBringUpThePauseUntilADueSwitchOff() {
        val prefs = ProtectionPreferences(app)
        blocking { prefs.cancelPendingDisable(); prefs.setBlockedPackages(setOf("com.example.cards")) }
        val blocker = Robolectric.buildService(AppBlockerService::class.java, blockerIntent).create().startCommand(0, 1)
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        fun front(pkg: String) = usage.addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND)
        fun paused() = started(OverlayService::class.java).map { it.getStringExtra("package") }.distinct()
        val seen = AppBlockerService::class.java.getDeclaredField("foreground").apply { isAccessible = true }

        front("com.example.notes")
        await { seen.get(blocker.get()) == "com.example.notes" }
        front("com.example.cards")
        await { paused().isNotEmpty() }
        front("com.bet365Wrapper.Bet365_Application")
        await { paused().size == 2 }
        assertEquals(listOf("com.example.cards", "com.bet365Wrapper.Bet365_Application"), paused())

        // A switch-off whose time has come applies with no screen open, and the blocker stops.
        blocking { prefs.requestDisable(ProtectionChange.MASTER, 1L) }
        await { shadowOf(blocker.get()).isStoppedBySelf }
        assertFalse(blocking { prefs.enabled.first() })
    }
}
