/*
 * Drives UpdateManager against files written into the Backend.updates folder, with Robolectric
 * supplying the Android app. publish writes a manifest and a three-byte APK there. Each test runs
 * the manager's calls through blocking and checks state after every step, so the order of calls
 * matters.
 */
package com.welreno

import android.content.Intent
import com.welreno.data.update.UpdateManager
import com.welreno.data.update.UpdateState
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    /**
     * versionCode is given relative to BuildConfig.VERSION_CODE, so each test decides whether the
     * published build counts as newer.
     */
    private fun publish(versionCode: Int) {
        Files.writeString(Backend.updates.resolve("latest.json"),
            """{"versionCode":$versionCode,"versionName":"9.9","notes":"","apkUrl":"welreno.apk"}""")
        Files.write(Backend.updates.resolve("welreno.apk"), byteArrayOf(1, 2, 3))
    }

    @Test
    fun aNewerBuildIsFoundDownloadedAndHandedToTheInstaller() {
        // This is one above the installed code, so checkSilently must end in Available.
        publish(BuildConfig.VERSION_CODE + 1)
        val manager = UpdateManager(app)
        blocking { manager.checkSilently() }
        val available = manager.state.value as UpdateState.Available
        assertEquals("9.9", available.manifest.versionName)
        blocking { manager.downloadAndInstall(available.manifest) }
        assertEquals(UpdateState.Idle, manager.state.value)
        assertArrayEquals(byteArrayOf(1, 2, 3), File(app.cacheDir, "updates/update.apk").readBytes())
        // The install shows up as the next activity the application started.
        val install = shadowOf(app as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun checksTellUpToDateFailureAndDismiss() {
        // This equals the installed code, so a silent check stays Idle while checkNow reports
        // UpToDate.
        publish(BuildConfig.VERSION_CODE)
        val manager = UpdateManager(app)
        blocking { manager.checkSilently() }
        assertEquals(UpdateState.Idle, manager.state.value)
        blocking { manager.checkNow() }
        assertEquals(UpdateState.UpToDate, manager.state.value)
        // Without the manifest, the next check can only end in Failed.
        Files.delete(Backend.updates.resolve("latest.json"))
        blocking { manager.checkNow() }
        assertEquals(UpdateState.Failed, manager.state.value)
        manager.dismiss()
        assertTrue(manager.state.value == UpdateState.Idle)
    }
}
