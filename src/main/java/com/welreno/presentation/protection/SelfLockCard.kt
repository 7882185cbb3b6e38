/*
 * Shows the self-lock card in one of four states chosen from the caller's flags, and sends each
 * button either straight to a caller callback or through a confirmation dialog first. Arming
 * passes through a disclosure dialog and an unlock request through a confirm dialog, while
 * cancelling a pending unlock and releasing act at once. A coroutine keyed on unlockAt refreshes a
 * local clock every second for the countdown. The card keeps only dialog visibility and that
 * clock, so its state changes only when armed, unlockAt or released change.
 */
package com.welreno.presentation.protection

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welreno.R
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.surface
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

import kotlinx.coroutines.delay

/**
 * 자가 잠금 카드. 상태:
 *  1) 미가동 → "가동하기" (안내 대화상자 후 가동)
 *  2) 가동 중 → "해금 신청" (접근성·디바이스 관리자 미부여 시 안내 포함)
 *  3) 해금 대기 중 → 카운트다운 + "취소"
 *  4) 해금 활성 → 안내 + 해금 버튼
 */
@Composable
fun SelfLockCard(
    armed: Boolean,
    unlockAt: Long,
    released: Boolean,
    deviceAdminActive: Boolean,
    accessibilityGranted: Boolean,
    onArm: () -> Unit,
    onEnableDeviceAdmin: () -> Unit,
    onRequestUnlock: () -> Unit,
    onCancelUnlock: () -> Unit,
    onReleaseNow: () -> Unit,
    onOpenAccessibility: () -> Unit,
) {
    // Each flag is set by one button and cleared by both of its dialog's buttons and by dismissal.
    var showDisclosure by remember { mutableStateOf(false) }
    var showUnlockConfirm by remember { mutableStateOf(false) }
    // Seeded at first composition and refreshed only by the effect below; while nothing is pending
    // it may be stale, but only the countdown branch reads it.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // 해금 시각까지 1초마다 현재 시각 갱신
    LaunchedEffect(unlockAt) {
        // Keying on unlockAt restarts the loop when a new unlock time arrives; 0 or below means
        // nothing is pending, so the loop does not run.
        while (unlockAt > 0) {
            now.longValue = System.currentTimeMillis()
            // Ticking stops at the deadline, and the card does not switch to released by itself,
            // so the countdown rests at 00:00:00 until the caller passes released = true or a new
            // unlockAt.
            if (now.longValue >= unlockAt) break
            delay(1000)
        }
    }

    // A released card with unlockAt still set is not pending; inside the else-if chain armed and
    // !released already hold, so this reduces to unlockAt > 0.
    val pending = armed && unlockAt > 0 && !released

    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            "🛡️  " + stringResource(R.string.selflock_title),
            color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(4.dp))

        // Branch order matters: not armed wins first, then released, then pending, and only an
        // armed card with no unlock time and no release reaches the active branch.
        if (!armed) {
            // 1) 미가동
            Text(
                stringResource(R.string.selflock_desc),
                color = textSecondary, fontSize = 13.sp,
            )
            Spacer(Modifier.height(14.dp))
            GradientButton(
                text = stringResource(R.string.selflock_arm),
                onClick = { showDisclosure = true },
                modifier = Modifier.fillMaxWidth(),
            )
        } else if (released) {
            // 4) 해금 활성
            Text(
                stringResource(R.string.selflock_released_title),
                color = amber, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.selflock_released_body),
                color = textSecondary, fontSize = 13.sp,
            )
            Spacer(Modifier.height(14.dp))
            TextButton(onClick = onReleaseNow) {
                Text(stringResource(R.string.selflock_do_uninstall), color = amber, fontSize = 12.sp)
            }
        } else if (pending) {
            // 3) 카운트다운
            val remaining = unlockAt - now.longValue
            // Example: with unlockAt 10,000 ms ahead this shows 00:00:10, then drops by one each
            // tick; a slightly negative remaining is clamped to zero by formatHhMmSs.
            Text(
                stringResource(
                    R.string.selflock_pending_body,
                    formatHhMmSs(remaining),
                ),
                color = amber, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(14.dp))
            // Cancelling needs no confirmation, unlike requesting the unlock.
            GradientButton(
                text = stringResource(R.string.selflock_cancel),
                onClick = onCancelUnlock,
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            // 2) 가동 중
            Text(
                stringResource(R.string.selflock_active_title),
                color = brand, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.selflock_active_body),
                color = textSecondary, fontSize = 13.sp,
            )
            // Each missing permission adds its own hint and shortcut; both may show together, and
            // neither hides the unlock request.
            if (!accessibilityGranted) {
                Spacer(Modifier.height(10.dp))
                Text(
                    stringResource(R.string.selflock_a11y_needed),
                    color = amber, fontSize = 13.sp,
                )
                TextButton(onClick = onOpenAccessibility) {
                    Text(stringResource(R.string.disclosure_open_a11y), color = brand, fontSize = 13.sp)
                }
            }
            if (!deviceAdminActive) {
                Spacer(Modifier.height(10.dp))
                Text(
                    stringResource(R.string.selflock_admin_hint),
                    color = textSecondary, fontSize = 13.sp,
                )
                TextButton(onClick = onEnableDeviceAdmin) {
                    Text(stringResource(R.string.selflock_admin_open), color = brand, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(14.dp))
            TextButton(onClick = { showUnlockConfirm = true }) {
                Text(stringResource(R.string.selflock_unlock_request), color = amber, fontSize = 13.sp)
            }
        }
    }

    if (showDisclosure) {
        // onArm runs only from the confirm button; dismissing or cancelling leaves the card
        // unarmed.
        AlertDialog(
            onDismissRequest = { showDisclosure = false },
            containerColor = surface,
            titleContentColor = textPrimary,
            textContentColor = textSecondary,
            title = { Text(stringResource(R.string.selflock_disclosure_title)) },
            text = { Text(stringResource(R.string.selflock_disclosure_body)) },
            confirmButton = {
                TextButton(onClick = { showDisclosure = false; onArm() }) {
                    Text(stringResource(R.string.selflock_disclosure_confirm), color = brand)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDisclosure = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }

    if (showUnlockConfirm) {
        // onRequestUnlock fires only on confirm, after the flag is cleared.
        AlertDialog(
            onDismissRequest = { showUnlockConfirm = false },
            containerColor = surface,
            titleContentColor = textPrimary,
            textContentColor = textSecondary,
            title = { Text(stringResource(R.string.selflock_unlock_title)) },
            text = { Text(stringResource(R.string.selflock_unlock_body)) },
            confirmButton = {
                TextButton(onClick = { showUnlockConfirm = false; onRequestUnlock() }) {
                    Text(stringResource(R.string.selflock_unlock_confirm), color = amber)
                }
            },
            dismissButton = {
                TextButton(onClick = { showUnlockConfirm = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }
}

/**
 * Uses truncating division: 3,725,400 ms gives 3725 s, h 1, m 125 / 60 = 2, s 5, so "01:02:05".
 */
private fun formatHhMmSs(ms: Long): String {
    // Negative input becomes 0 and partial seconds are dropped, so 999 ms prints 00:00:00.
    val sec = (ms / 1000).coerceAtLeast(0)
    val h = sec / 3600
    val m = (sec % 3600) / 60
    val s = sec % 60
    // %02d sets only a minimum width, so hours are not capped: 100 hours prints 100:00:00.
    return "%02d:%02d:%02d".format(h, m, s)
}
