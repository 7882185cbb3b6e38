/*
 * Building blocks of the protection screen; each takes its state and callbacks from the caller
 * instead of holding its own. The pending banner, master toggle and confirm dialog work with a
 * delayed disable. Turning protection off calls attemptDisable instead of switching at once. The
 * banner shows the time left through formatMmSs and can cancel the disable, and the toggle stays
 * locked while a master disable counts down. The self-lock item wires SelfLockCard to
 * ProtectionViewModel and the device-admin controller, and opens accessibility settings through a
 * disclosure callback from the caller.
 */
package com.welreno.presentation.protection

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welreno.R
import com.welreno.data.local.ProtectionChange
import com.welreno.selflock.SelfLock
import com.welreno.ui.components.GlassCard
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.surface
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary
import com.welreno.ui.theme.textTertiary
import com.welreno.util.openAccessibilitySettings

/** Back button, title and subtitle of the protection screen. */
@Composable
fun ProtectionHeaderItem(onBack: () -> Unit) {
    Column(Modifier.padding(top = 24.dp, bottom = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The back icon uses prot_back as its content description for accessibility services.
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.prot_back), tint = textPrimary)
            }
            Text(stringResource(R.string.prot_title), color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Text(stringResource(R.string.prot_subtitle), color = textSecondary, fontSize = 14.sp)
    }
}

/** Countdown of a requested disable, with a button that keeps protection on. */
@Composable
fun PendingDisableBannerItem(remainingMs: Long, masterPendingOff: Boolean, viewModel: ProtectionViewModel) {
    // One banner serves both pending kinds: masterPendingOff picks the master or the filter title,
    // and the same cancel button covers both.
    GlassCard(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        val title = if (masterPendingOff) R.string.prot_pending_master else R.string.prot_pending_filter
        // The title format receives the time left as mm:ss; for example, 90_500 ms shows as 01:30.
        Text(
            stringResource(title, formatMmSs(remainingMs)),
            color = amber, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(4.dp))
        Text(stringResource(R.string.prot_pending_body), color = textSecondary, fontSize = 13.sp)
        // Cancel only calls the view model; the banner goes away when the caller stops showing it.
        TextButton(onClick = { viewModel.cancelDisable() }) {
            Text(stringResource(R.string.prot_pending_cancel), color = brand, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Master switch. Turning it on needs usage access and overlay; turning it off goes through
 * attemptDisable, and the switch is locked while that disable counts down.
 */
@Composable
fun ProtectionTogglesItem(
    state: ProtectionUiState,
    viewModel: ProtectionViewModel,
    attemptDisable: (ProtectionChange) -> Unit,
    permissionsOk: Boolean,
    masterPendingOff: Boolean,
) {
    GlassCard(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f).padding(end = 12.dp)) {
                Text(stringResource(R.string.prot_master), color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                // Order matters: a pending master disable wins over the on text, so the subtitle
                // reads pending while enabled is still true. Otherwise it shows the on text with
                // the blocked count, or the off text.
                val sub = when {
                    masterPendingOff -> stringResource(R.string.prot_master_pending)
                    state.enabled -> stringResource(R.string.prot_master_on, state.blocked.size)
                    else -> stringResource(R.string.prot_master_off)
                }
                Text(sub, color = if (masterPendingOff) amber else textSecondary, fontSize = 13.sp)
            }
            // checked follows state.enabled only, so the switch moves when the state changes, not
            // on the tap itself.
            Switch(
                checked = state.enabled,
                onCheckedChange = { on -> if (on) viewModel.setEnabled(true) else attemptDisable(ProtectionChange.MASTER) },
                enabled = if (state.enabled) !masterPendingOff else permissionsOk,
                colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = brand),
            )
        }
    }
}

/** Self-lock card wired to the view model and the device-admin controller. */
@Composable
fun SelfLockItem(
    state: ProtectionUiState,
    model: ProtectionViewModel,
    activity: Activity?,
    context: Context,
    deviceAdminActive: Boolean,
    accessibilityGranted: Boolean,
    onDisclosureRequest: (() -> Unit) -> Unit,
) {
    Box(Modifier.padding(bottom = 28.dp)) {
        // Arming calls armSelfLock first. When device admin is not active and an Activity exists,
        // arming also prompts to enable device admin; without an Activity, the admin prompts are
        // skipped. Accessibility settings open only through onDisclosureRequest, which receives
        // the action to run if the caller goes ahead.
        SelfLockCard(
            armed = state.selfLockArmed,
            unlockAt = state.selfLockUnlockAt,
            released = state.selfLockReleaseGranted,
            deviceAdminActive = deviceAdminActive,
            accessibilityGranted = accessibilityGranted,
            onArm = {
                model.armSelfLock()
                if (activity != null && !deviceAdminActive) SelfLock.controller?.promptEnableDeviceAdmin(activity)
            },
            onEnableDeviceAdmin = { activity?.let { SelfLock.controller?.promptEnableDeviceAdmin(it) } },
            onRequestUnlock = { model.requestSelfUnlock() },
            onCancelUnlock = { model.cancelSelfUnlock() },
            onReleaseNow = { model.releaseSelfLock() },
            onOpenAccessibility = {
                onDisclosureRequest {
                    // These two calls run in this order, and only when the caller invokes the
                    // action it was given.
                    SelfLock.onOwnSettingsFlow()
                    openAccessibilitySettings(context)
                }
            },
        )
    }
}

@Composable
fun AppsLoadingPlaceholder() {
    // Shows a brand-colored spinner, centered across the full width with 32 dp above and below.
    Box(Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = brand)
    }
}

@Composable
fun ProtectionFooterItem() {
    // Small footer text in the tertiary color, with extra bottom padding so it clears the end of
    // the list.
    Text(
        stringResource(R.string.prot_footer),
        color = textTertiary,
        fontSize = 12.sp,
        modifier = Modifier.padding(top = 20.dp, bottom = 40.dp),
    )
}

/** Asks before a disable is requested; the change only applies after the waiting time. */
@Composable
fun DisableConfirmDialog(partnerName: String?, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside and the keep button both call onDismiss; only the confirm button calls
    // onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surface,
        titleContentColor = textPrimary,
        textContentColor = textSecondary,
        title = { Text(stringResource(R.string.prot_disable_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The delay is shown in whole minutes through integer division, so any part under
                // a minute is dropped; for example, 330_000 ms gives 5.
                Text(stringResource(R.string.prot_disable_body, ProtectionViewModel.DISABLE_DELAY_MS / 60_000L))
                // The partner line appears only when a partner name is passed.
                if (partnerName != null) Text(stringResource(R.string.prot_disable_partner, partnerName))
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(R.string.prot_disable_confirm), color = amber) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.prot_disable_keep), color = brand) }
        },
    )
}

/** Explains that nothing can be turned off while the self-lock is armed. */
@Composable
fun SelfLockLockedDialog(onDismiss: () -> Unit, body: String = stringResource(R.string.prot_selflock_locked_body)) {
    // Has only a confirm button, which dismisses the dialog. The body defaults to the standard
    // locked text, but callers can pass other text.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surface,
        titleContentColor = textPrimary,
        textContentColor = textSecondary,
        title = { Text(stringResource(R.string.prot_selflock_locked_title)) },
        text = { Text(body) },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.prot_ok), color = brand) }
        },
    )
}

/** Minutes and seconds, never negative: 125_000 ms gives 02:05. */
fun formatMmSs(ms: Long): String {
    // Integer division drops partial seconds, and coerceAtLeast turns a negative result into zero;
    // for example, -1500 ms gives 00:00 and 59_999 ms gives 00:59.
    val sec = (ms / 1000).coerceAtLeast(0)
    // Minutes are not capped at 59, so 3_600_000 ms gives 60:00.
    return "%02d:%02d".format(sec / 60, sec % 60)
}
