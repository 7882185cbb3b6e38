/*
 * Implements LockController over the system DevicePolicyManager, with every call keyed to the
 * WelreNoDeviceAdminReceiver component.
 */
package com.welreno.selflock

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.welreno.R

/** Настоящая реализация над system [DevicePolicyManager]. */
class RealLockController(private val appContext: Context) : LockController {

    private val dpm = appContext.getSystemService(Context.DEVICE_POLICY_SERVICE)
        as DevicePolicyManager

    /**
     * The component that identifies this app's receiver; isAdminActive, the enrollment intent and
     * removeActiveAdmin all use it.
     */
    private val admin = ComponentName(appContext, WelreNoDeviceAdminReceiver::class.java)

    override fun isDeviceAdminActive(): Boolean = dpm.isAdminActive(admin)

    override fun promptEnableDeviceAdmin(activity: Activity) {
        // Разрешаем screen guard пропустить системный экран активации администратора.
        RealScreenGuard.allowAdminEnrollment()
        // Системный запрос «Активировать администратор устройства?».
        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).apply {
            putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin)
            putExtra(
                DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getString(R.string.selflock_admin_explain),
            )
        }
        // A failure to launch the system screen is swallowed, so the caller learns the outcome
        // only by checking isDeviceAdminActive later.
        runCatching { activity.startActivity(intent) }
    }

    /** Снимает admin, только если он активен. */
    override fun removeDeviceAdmin() {
        // Checking first makes the call a no-op when admin is already gone; any error from removal
        // is swallowed.
        if (dpm.isAdminActive(admin)) {
            runCatching { dpm.removeActiveAdmin(admin) }
        }
    }
}
