/*
 * Checks and settings shortcuts for the permissions protection needs: usage access, drawing over
 * other apps and the content-blocker accessibility service.
 */
package com.welreno.util

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import com.welreno.service.ContentBlockerAccessibilityService

fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)

fun hasUsageAccess(context: Context): Boolean {
    val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
    } else {
        @Suppress("DEPRECATION")
        ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
    }
    return mode == AppOpsManager.MODE_ALLOWED
}

/** El servicio de accesibilidad del bloqueador está activado en Ajustes. */
fun Context.isContentBlockerEnabled(): Boolean {
    val own = ComponentName(this, ContentBlockerAccessibilityService::class.java)
    val enabled = Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        ?: return false
    return enabled.split(':').any { ComponentName.unflattenFromString(it) == own }
}

fun Context.openAccessibilitySettings() = openSettings(this, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))

@JvmName("openAccessibilitySettingsFor")
fun openAccessibilitySettings(context: Context) = context.openAccessibilitySettings()

fun openOverlaySettings(context: Context) = openSettings(
    context,
    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}")),
)

fun openUsageAccessSettings(context: Context) = openSettings(context, Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))

private fun openSettings(context: Context, intent: Intent) {
    // A device without the screen leaves the user where they are.
    runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
