/*
 * Defines the device-admin operations the lock needs: checking status, prompting the user to
 * enable admin, and removing it.
 */
package com.welreno.selflock

import android.app.Activity

/**
 * Абстракция над device-admin контроллером: логика замка отделена
 * от framework [DevicePolicyManager] за этим интерфейсом;
 * реальная реализация — [RealLockController].
 */
interface LockController {
    fun isDeviceAdminActive(): Boolean
    fun promptEnableDeviceAdmin(activity: Activity)

    /** Снимает права администратора устройства. */
    fun removeDeviceAdmin()
}
