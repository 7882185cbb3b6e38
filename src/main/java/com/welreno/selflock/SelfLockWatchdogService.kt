/*
 * Keeps the self-lock's clock running: while a release is asked for, it adds the elapsed time to
 * the stored wait (SelfLockPreferences.advanceUnlockWait) on every start and every minute, and it
 * heals the stored state on every start. App registers the controller and the guard and keeps the
 * guard in step with the stored state for the whole process.
 */
package com.welreno.selflock

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.welreno.data.local.SelfLockPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Vigía del autobloqueo: cura el estado y suma el tiempo esperado. */
class SelfLockWatchdogService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var prefs: SelfLockPreferences

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        prefs = SelfLockPreferences(applicationContext)
        scope.launch {
            while (true) {
                prefs.advanceUnlockWait()
                delay(TICK_MS)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scope.launch {
            runCatching { SelfLockHealing.heal(prefs) }
            prefs.advanceUnlockWait()
        }
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TICK_MS = 60_000L

        /** Arranca el vigía; un arranque rechazado en segundo plano no rompe al llamador. */
        fun start(context: Context) {
            runCatching { context.startService(Intent(context, SelfLockWatchdogService::class.java)) }
        }
    }
}
