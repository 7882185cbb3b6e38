/*
 * Renders the protection settings screen as one scrolling list: a header, a pending-disable
 * banner, permission warnings, the master toggles, an optional self-lock card, the
 * content-blocking card, the app checklist and a footer. ProtectionScreen reads the view model's
 * state and live permission checks, derives countdown flags from pendingDisableAt and
 * pendingChanges, and passes plain values and callbacks down to the stateless cards. Turning a
 * protection on calls the view model directly, but turning one off always goes through
 * attemptDisable, which opens either a locked dialog or a confirmation dialog before
 * requestDisable runs. Dialog visibility lives in remembered state inside ProtectionScreen and is
 * rendered before the list.
 */
package com.welreno.presentation.protection

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.BuildConfig
import com.welreno.R
import com.welreno.data.local.ProtectionChange
import com.welreno.presentation.common.PermissionDisclosureDialog
import com.welreno.presentation.onboarding.rememberGrantedState
import com.welreno.selflock.SelfLock
import com.welreno.ui.components.AppBackground
import com.welreno.ui.components.GlassCard
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.cardBorder
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary
import com.welreno.ui.theme.textTertiary
import com.welreno.util.canDrawOverlays
import com.welreno.util.hasUsageAccess
import com.welreno.util.isContentBlockerEnabled
import com.welreno.util.openAccessibilitySettings
import com.welreno.util.openOverlaySettings
import com.welreno.util.openUsageAccessSettings
import kotlinx.coroutines.delay

/**
 * Builds the flags and dialog state the list items need; onBack only reaches the header item.
 */
@Composable
fun ProtectionScreen(
    onBack: () -> Unit,
    viewModel: ProtectionViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Every derived value below is recomputed from this state on each recomposition.
    val state = viewModel.state

    // Live permission states.
    val usageGranted by rememberGrantedState { hasUsageAccess(context) }
    val overlayGranted by rememberGrantedState { canDrawOverlays(context) }
    val accessibilityGranted by rememberGrantedState { context.isContentBlockerEnabled() }
    // Only usage access and overlay gate the master toggles and the warning card; accessibility
    // affects only the content-blocking card.
    val permissionsOk = usageGranted && overlayGranted

    // Null when the context is not an Activity; SelfLockItem receives it as is.
    val activity = context as? Activity
    // Re-checked live rather than read once.
    val deviceAdminActive by rememberGrantedState {
        // A null controller counts as inactive, because null == true evaluates to false.
        SelfLock.controller?.isDeviceAdminActive() == true
    }

    // Ticking clock for countdown UI — only ticks while a disable is pending.
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on pendingDisableAt, so the loop restarts for each new deadline and exits at once when
    // the deadline is 0.
    LaunchedEffect(state.pendingDisableAt) {
        while (state.pendingDisableAt > 0L) {
            nowMs.longValue = System.currentTimeMillis()
            // Stops ticking once the deadline passes, which leaves nowMs at or after
            // pendingDisableAt so pendingRemaining settles at 0.
            if (nowMs.longValue >= state.pendingDisableAt) break
            delay(1_000L)
        }
    }
    // Example: a deadline 90_000 ms away gives 90000; a deadline already passed gives a negative
    // difference, coerced to 0.
    val pendingRemaining = (state.pendingDisableAt - nowMs.longValue).coerceAtLeast(0L)
    // False both when nothing is scheduled (0) and when the deadline has passed but the state
    // still holds it.
    val pendingActive = state.pendingDisableAt > 0L && pendingRemaining > 0L
    // An empty pendingChanges collection is treated as a master disable, so a pending disable with
    // no recorded keys still marks the master switch.
    val masterPendingOff = pendingActive &&
        (state.pendingChanges.contains(ProtectionChange.MASTER.key) ||
                state.pendingChanges.isEmpty())
    // Each per-category flag needs its own key in pendingChanges; unlike the master flag, an empty
    // collection does not set it.
    val adultPendingOff =
        pendingActive && state.pendingChanges.contains(ProtectionChange.ADULT_CONTENT.key)
    val keywordsPendingOff =
        pendingActive && state.pendingChanges.contains(ProtectionChange.KEYWORDS.key)

    // Holds the change awaiting the partner-confirmation dialog; null hides that dialog.
    var changeState by remember { mutableStateOf<ProtectionChange?>(null) }
    // True shows the self-lock locked dialog instead of the confirmation dialog.
    var confirmState by remember { mutableStateOf(false) }
    // Locked when self-lock is armed and either no unlock time is set (0) or the unlock time is
    // still ahead. Example: armed with unlockAt one minute ahead opens the locked dialog; with
    // unlockAt already past, the confirmation dialog opens for the change.
    val attemptDisable: (ProtectionChange) -> Unit = { change ->
        val locked = state.selfLockArmed && (state.selfLockUnlockAt == 0L ||
            System.currentTimeMillis() < state.selfLockUnlockAt)
        if (locked) confirmState = true else changeState = change
    }

    // Pending prominent-disclosure dialog; the stored action runs once the user confirms.
    val disclosureAction = remember {
        // Holds the action to run after the disclosure dialog is confirmed; null means no dialog.
        mutableStateOf<(() -> Unit)?>(null)
    }
    // Both buttons clear the slot, and confirm clears it before running the stored action, so the
    // action runs once per confirmation.
    disclosureAction.value?.let { action ->
        PermissionDisclosureDialog(
            onConfirm = { disclosureAction.value = null; action() },
            onDismiss = { disclosureAction.value = null },
        )
    }

    // Confirming clears the dialog state and hands the change to requestDisable; nothing is
    // switched off here directly.
    changeState?.let { change ->
        DisableConfirmDialog(
            partnerName = state.partnerName,
            onConfirm = { changeState = null; viewModel.requestDisable(change) },
            onDismiss = { changeState = null },
        )
    }
    // This dialog only dismisses; it never leads to requestDisable.
    if (confirmState) {
        SelfLockLockedDialog(onDismiss = { confirmState = false })
    }

    AppBackground {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
        ) {
            item { ProtectionHeaderItem(onBack) }

            if (pendingActive) {
                // The banner gets the remaining milliseconds and whether the master switch is the
                // change pending.
                item { PendingDisableBannerItem(pendingRemaining, masterPendingOff, viewModel) }
            }

            // Shown when either usage access or overlay is missing; the card itself offers a
            // button only for each missing one.
            if (!permissionsOk) {
                item {
                    PermissionWarning(
                        usageGranted = usageGranted,
                        overlayGranted = overlayGranted,
                        onOpenUsage = { openUsageAccessSettings(context) },
                        onOpenOverlay = { openOverlaySettings(context) },
                    )
                }
            }

            item {
                // Disabling from the master toggles also goes through attemptDisable, so the
                // self-lock check applies there too.
                ProtectionTogglesItem(state, viewModel, attemptDisable, permissionsOk, masterPendingOff)
            }

            // Self-lock device-admin card, only in builds with SELF_LOCK enabled.
            if (BuildConfig.SELF_LOCK) {
                item {
                    // Self-lock actions that need a disclosure share the same single disclosure
                    // slot as the accessibility button.
                    SelfLockItem(
                        state = state,
                        model = viewModel,
                        activity = activity,
                        context = context,
                        deviceAdminActive = deviceAdminActive,
                        accessibilityGranted = accessibilityGranted,
                        onDisclosureRequest = { action -> disclosureAction.value = action },
                    )
                }
            }

            // Warning when apps are selected but protection is off.
            if (state.blocked.isNotEmpty() && !state.enabled) {
                // Appears only when apps are chosen but the master switch is off, since those apps
                // are then not blocked.
                item { ProtectionInactiveWarning() }
            }

            item {
                // Opening accessibility settings is routed through the disclosure dialog; enabling
                // a category calls the view model, while disabling one goes through
                // attemptDisable.
                ContentBlockingCard(
                    accessibilityGranted = accessibilityGranted,
                    masterEnabled = state.enabled,
                    blockAdultContent = state.blockAdultContent,
                    blockKeywords = state.blockKeywords,
                    adultPendingOff = adultPendingOff,
                    keywordsPendingOff = keywordsPendingOff,
                    pendingRemainingMs = pendingRemaining,
                    onEnableAccessibility = {
                        disclosureAction.value = { openAccessibilitySettings(context) }
                    },
                    onToggleAdultContent = { on ->
                        if (on) viewModel.setBlockAdultContent(true) else attemptDisable(ProtectionChange.ADULT_CONTENT)
                    },
                    onToggleKeywords = { on ->
                        if (on) viewModel.setBlockKeywords(true) else attemptDisable(ProtectionChange.KEYWORDS)
                    },
                )
            }

            // The loading placeholder replaces the app list while apps load.
            if (state.loadingApps) {
                item { AppsLoadingPlaceholder() }
            } else {
                // Package names serve as item keys, and LazyColumn requires keys to be unique, so
                // state.apps must not list a package twice.
                items(state.apps, key = { it.packageName }) { app ->
                    AppRow(
                        title = app.label,
                        checked = app.packageName in state.blocked,
                        onClick = { viewModel.toggleApp(app.packageName) },
                    )
                }
            }

            // The footer is always the last item, after the placeholder or the app rows.
            item { ProtectionFooterItem() }
        }
    }
}

/**
 * Content-blocking section with the adult-content and keyword toggles. Shows an
 * enable button while the accessibility service is off; toggles are disabled while
 * protection is off or their disable is pending.
 */
@Composable
internal fun ContentBlockingCard(
    accessibilityGranted: Boolean,
    masterEnabled: Boolean,
    blockAdultContent: Boolean,
    blockKeywords: Boolean,
    adultPendingOff: Boolean,
    keywordsPendingOff: Boolean,
    pendingRemainingMs: Long,
    onEnableAccessibility: () -> Unit,
    onToggleAdultContent: (Boolean) -> Unit,
    onToggleKeywords: (Boolean) -> Unit,
) {
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.prot_content_title),
            color = textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.prot_content_sub),
            color = textSecondary,
            fontSize = 13.sp,
        )
        // With accessibility off the toggles are not shown at all, only the notice and the enable
        // button.
        if (!accessibilityGranted) {
            Spacer(Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.prot_a11y_needed),
                color = amber,
                fontSize = 13.sp,
            )
            TextButton(onClick = onEnableAccessibility) {
                Text(stringResource(R.string.prot_a11y_btn), color = brand, fontWeight = FontWeight.SemiBold)
            }
        } else {
            Spacer(Modifier.height(10.dp))
            // Both subtitles use the same remaining time, because one pending deadline covers
            // every pending change.
            val adultSubtitle = if (adultPendingOff) stringResource(R.string.prot_toggle_off_in, formatMmSs(pendingRemainingMs)) else null
            // Greyed out whenever the master switch is off, even if this category's own value is
            // true.
            ToggleRow(
                title = stringResource(R.string.prot_toggle_adult),
                checked = blockAdultContent,
                onCheckedChange = onToggleAdultContent,
                enabled = masterEnabled && !adultPendingOff,
                subtitle = adultSubtitle,
            )
            val keywordSubtitle = if (keywordsPendingOff) stringResource(R.string.prot_toggle_off_in, formatMmSs(pendingRemainingMs)) else null
            ToggleRow(
                title = stringResource(R.string.prot_toggle_keywords),
                checked = blockKeywords,
                onCheckedChange = onToggleKeywords,
                enabled = masterEnabled && !keywordsPendingOff,
                subtitle = keywordSubtitle,
            )
        }
    }
}

/**
 * Row with a title, an optional amber subtitle and a switch; disabling greys the title and the
 * switch but leaves the subtitle amber.
 */
@Composable
private fun ToggleRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    subtitle: String? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The weight lets the text column take the leftover width so the switch keeps its size
        // beside a long title.
        Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
            Text(
                text = title,
                color = if (enabled) textPrimary else textTertiary,
                fontSize = 14.sp,
            )
            if (subtitle != null) {
                Text(subtitle, color = amber, fontSize = 12.sp)
            }
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = brand,
            ),
        )
    }
}

/**
 * Lists one settings button for each of the two permissions that is missing; the caller hides the
 * card when both are granted.
 */
@Composable
private fun PermissionWarning(
    usageGranted: Boolean,
    overlayGranted: Boolean,
    onOpenUsage: () -> Unit,
    onOpenOverlay: () -> Unit,
) {
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.prot_perms_missing),
            color = amber,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        if (!usageGranted) {
            TextButton(onClick = onOpenUsage) {
                Text(stringResource(R.string.grant_usage_access), color = brand, fontWeight = FontWeight.SemiBold)
            }
        }
        if (!overlayGranted) {
            TextButton(onClick = onOpenOverlay) {
                Text(stringResource(R.string.grant_overlay), color = brand, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Static two-line notice; its condition is decided by the caller.
 */
@Composable
private fun ProtectionInactiveWarning() {
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.prot_inactive_warning_title),
            color = amber,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.prot_inactive_warning_body),
            color = textSecondary,
            fontSize = 13.sp,
        )
    }
}

/**
 * The whole row is clickable, and checked only decides how the pill is drawn; toggling happens in
 * the caller's onClick.
 */
@Composable
internal fun AppRow(title: String, checked: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = title,
            color = textPrimary,
            fontSize = 15.sp,
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
        )
        CheckPill(checked = checked)
    }
}

@Composable
private fun CheckPill(checked: Boolean) {
    // Filled brand circle with a check mark when checked, an empty outlined circle otherwise.
    Box(
        modifier = Modifier
            .size(26.dp)
            .clip(CircleShape)
            .let {
                // Clipping comes before background so the fill is circular; the border gets
                // CircleShape itself.
                if (checked) it.background(brand) else it.border(1.5.dp, cardBorder, CircleShape)
            },
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            // The content description exists only for checked pills, so an unchecked pill adds
            // none for accessibility services.
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = stringResource(R.string.prot_cd_blocked),
                tint = Color(0xFF07060E),
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
