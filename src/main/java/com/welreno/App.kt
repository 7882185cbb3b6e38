package com.welreno

import android.app.Application
import com.welreno.data.local.ProtectionPreferences
import com.welreno.data.local.SelfLockPreferences
import com.welreno.data.local.SessionDataStore
import com.welreno.selflock.RealLockController
import com.welreno.selflock.RealScreenGuard
import com.welreno.selflock.SelfLock
import com.welreno.selflock.SelfLockHealing
import com.welreno.selflock.SelfLockSetupRules
import com.welreno.selflock.SelfLockWatchdogService
import com.welreno.service.AppBlockerService
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    @Inject lateinit var selfLockPreferences: SelfLockPreferences
    @Inject lateinit var protectionPreferences: ProtectionPreferences
    @Inject lateinit var sessionDataStore: SessionDataStore

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        // The app blocker runs while protection is on: from the start, and whenever it is turned on.
        scope.launch { protectionPreferences.enabled.collect { if (it) AppBlockerService.start(this@App) } }
        if (BuildConfig.SELF_LOCK) startSelfLock()
    }

    /**
     * Registers the device-admin controller and the screen guard, and keeps the guard in step with the stored lock
     * state; the watchdog runs while a release is asked for, so the waited time adds up.
     */
    private fun startSelfLock() {
        SelfLock.controller = RealLockController(this)
        val guard = RealScreenGuard()
        SelfLock.guard = guard
        scope.launch {
            SelfLockHealing.heal(selfLockPreferences)
            combine(selfLockPreferences.armed, selfLockPreferences.unlockAt, selfLockPreferences.releaseGranted) { armed, unlockAt, released ->
                Triple(armed, unlockAt, released)
            }.distinctUntilChanged().collect { (armed, unlockAt, released) ->
                guard.armed = armed
                guard.unlockAt = unlockAt
                guard.releaseGranted = released
                if (unlockAt > 0L) SelfLockWatchdogService.start(this@App)
            }
        }
        scope.launch {
            // The seal follows the armed lock once onboarding is done; from then on setup counts as done.
            combine(sessionDataStore.onboardingFinished, selfLockPreferences.armed, selfLockPreferences.sealed) { done, armed, sealed ->
                SelfLockSetupRules.sealUpdate(done, armed, sealed)?.let { selfLockPreferences.setSealed(it) }
                SelfLock.setupDone = SelfLockSetupRules.setupDone(done, armed, sealed)
            }.collect()
        }
    }
}
