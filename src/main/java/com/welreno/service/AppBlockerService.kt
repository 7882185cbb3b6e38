/*
 * Blocks whole apps: while protection is on, it reads the app in front from UsageStatsManager's
 * events (the usage access the protection screen asks for) and brings up the pause over an app
 * ticked on the protection screen or listed in BlockLists.GAMBLING_APP_PACKAGES. Before each look
 * it applies a requested switch-off whose time has come, and it stops once protection is off.
 */
package com.welreno.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.welreno.R
import com.welreno.data.local.ProtectionPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Bloqueo de apps enteras: mira la app en primer plano y muestra la pausa. */
class AppBlockerService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var prefs: ProtectionPreferences
    private var foreground: String? = null
    private var lastQuery = System.currentTimeMillis() - LOOKBACK_MS

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val channel = NotificationChannel(CHANNEL, getString(R.string.prot_master), NotificationManager.IMPORTANCE_MIN)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        startForeground(
            NOTIFICATION_ID,
            Notification.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.ic_secure)
                .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.prot_master)).build(),
        )
        prefs = ProtectionPreferences(applicationContext)
        scope.launch {
            while (true) {
                prefs.applyPendingDisable()
                if (!prefs.enabled.first()) break
                blockForeground(prefs.blockedPackages.first())
                delay(POLL_MS)
            }
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    /** Reads the events since the last look; the last app that came to the front is the one shown. */
    private fun blockForeground(ticked: Set<String>) {
        val now = System.currentTimeMillis()
        val events = getSystemService(UsageStatsManager::class.java)!!.queryEvents(lastQuery, now)
        lastQuery = now
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            @Suppress("DEPRECATION")
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) foreground = event.packageName
        }
        val pkg = foreground ?: return
        if (InterventionState.overlayShowing || (pkg !in ticked && pkg !in BlockLists.GAMBLING_APP_PACKAGES)) return
        // The app is left for the home screen, so closing the pause does not return to it.
        runCatching {
            startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        startService(OverlayService.intent(this, null, pkg, ReasonApp))
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ReasonApp = "app"
        private const val CHANNEL = "protection"
        private const val NOTIFICATION_ID = 1
        private const val POLL_MS = 1_000L
        /** The first look reaches back this far, so an app already in front is seen. */
        private const val LOOKBACK_MS = 60_000L

        /** Starts the blocker; a start the system refuses leaves the caller unharmed. */
        fun start(context: Context) {
            runCatching { context.startForegroundService(Intent(context, AppBlockerService::class.java)) }
        }
    }
}
