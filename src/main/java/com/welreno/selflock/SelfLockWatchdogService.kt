/*
 * Keeps the self-lock joined up: registers the real controller and screen guard in SelfLock,
 * heals the stored state on every start, and mirrors the armed flag and the unlock time into the
 * guard while the process lives.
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
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Vigía del autobloqueo: registra la guarda, cura el estado y lo mantiene al día. */
class SelfLockWatchdogService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var prefs: SelfLockPreferences

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        install(applicationContext)
        prefs = SelfLockPreferences(applicationContext)
        val guard = SelfLock.guard as? RealScreenGuard ?: return
        scope.launch { prefs.armed.collect { guard.armed = it } }
        scope.launch {
            // The stored release flag only changes on writes, so the guard is released by timer
            // once the unlock time passes.
            prefs.unlockAt.collectLatest { at ->
                guard.unlockAt = at
                val wait = at - System.currentTimeMillis()
                guard.releaseGranted = at > 0L && wait <= 0L
                if (at > 0L && wait > 0L) {
                    delay(wait)
                    guard.releaseGranted = true
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scope.launch { runCatching { SelfLockHealing.heal(prefs) } }
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /** Registra controlador y guarda (una vez por proceso). */
        fun install(context: Context) {
            if (SelfLock.controller == null) SelfLock.controller = RealLockController(context.applicationContext)
            if (SelfLock.guard == null) SelfLock.guard = RealScreenGuard()
        }

        /** Registra y arranca el vigía; un arranque rechazado en segundo plano no rompe al llamador. */
        fun start(context: Context) {
            install(context)
            runCatching { context.startService(Intent(context, SelfLockWatchdogService::class.java)) }
        }
    }
}
