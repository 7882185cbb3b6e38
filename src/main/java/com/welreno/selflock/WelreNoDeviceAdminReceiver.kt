/*
 * Handles device-admin callbacks for the self-lock. Enabling records enrollment in
 * SelfLockPreferences and starts the watchdog. A disable request raises the overlay once setup is
 * done. Losing admin while locked outside a release raises the overlay and watchdog instead of
 * clearing enrollment. Preference access and overlay starts are wrapped in runCatching, so
 * failures fall back instead of crashing the receiver.
 */
package com.welreno.selflock

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.welreno.R
import com.welreno.data.local.SelfLockPreferences
import com.welreno.service.OverlayService

/**
 * Device-admin receiver for the self-lock.
 *
 * Receiver lifecycle runs on the main thread → must return fast.
 */
class WelreNoDeviceAdminReceiver : DeviceAdminReceiver() {

    /**
     * While self-lock setup is done, a disable request raises the overlay;
     * the returned text is shown as the system warning.
     */
    override fun onDisableRequested(context: Context, intent: Intent): CharSequence {
        // The overlay starts only after setup; before that, the warning text is still returned and
        // nothing else happens.
        if (SelfLock.setupDone) {
            runCatching {
                context.startService(OverlayService.intent(context, null, "selflock"))
            }
        }
        return context.getString(R.string.selflock_admin_disable_warn)
    }

    override fun onEnabled(context: Context, intent: Intent) {
        val prefs = SelfLockPreferences(context.applicationContext)
        // Отмечаем, что admin активирован; сбой записи не должен ронять receiver.
        runCatching { prefs.blockingSetAdminEnrolled(true) }
        // Поднять watchdog.
        SelfLockWatchdogService.start(context.applicationContext)
    }

    override fun onDisabled(context: Context, intent: Intent) {
        val prefs = SelfLockPreferences(context.applicationContext)
        // A failed read counts as false, so an unreadable lock state falls through to clearing
        // enrollment.
        val releasing = runCatching { prefs.blockingReleasing() }.getOrDefault(false)
        val locked = runCatching { prefs.blockingLocked() }.getOrDefault(false)
        // All three conditions must hold: for example, releasing=true with locked=true skips the
        // overlay and clears enrollment.
        if (!releasing && locked && SelfLock.setupDone) {
            // Снятие admin при активном замке вне штатного снятия:
            // поднимаем overlay и watchdog, отметку admin не трогаем.
            runCatching {
                context.startService(OverlayService.intent(context, null, "admin_off"))
            }
            SelfLockWatchdogService.start(context.applicationContext)
            return
        }

        // Замка нет или идёт штатное снятие — отмечаем, что admin больше не активен.
        runCatching { prefs.blockingSetAdminEnrolled(false) }
    }
}
