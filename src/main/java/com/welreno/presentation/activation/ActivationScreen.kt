/*
 * Shows the three permissions protection depends on: usage access, drawing over other apps and the
 * accessibility service. Each gets a card that says whether it is granted and, when it is not,
 * offers a button into the matching system settings. The granted flags come from
 * rememberGrantedState, each with its own check lambda, and together they pick the intro line. The
 * accessibility card goes through a disclosure dialog held in local state instead of opening the
 * settings at once.
 */
package com.welreno.presentation.activation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welreno.R
import com.welreno.presentation.common.PermissionDisclosureDialog
import com.welreno.presentation.home.ScreenFrame
import com.welreno.presentation.onboarding.rememberGrantedState
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary
import com.welreno.util.canDrawOverlays
import com.welreno.util.hasUsageAccess
import com.welreno.util.isContentBlockerEnabled
import com.welreno.util.openAccessibilitySettings
import com.welreno.util.openOverlaySettings
import com.welreno.util.openUsageAccessSettings

/** Lists the permissions protection needs, with their live state and a way to grant each. */
@Composable
fun ActivationScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val usageGranted by rememberGrantedState { hasUsageAccess(context) }
    val overlayGranted by rememberGrantedState { canDrawOverlays(context) }
    val accessibilityGranted by rememberGrantedState { context.isContentBlockerEnabled() }
    // True only when all three checks pass; the intro then switches to the done text in the brand
    // colour.
    val allGranted = usageGranted && overlayGranted && accessibilityGranted
    // Plain remember, not saveable: if the activity is recreated the dialog starts closed again
    // and the user has to tap the card once more.
    var showDisclosure by remember { mutableStateOf(false) }
    // The accessibility settings only open after the user has read and accepted the disclosure.
    if (showDisclosure) {
        PermissionDisclosureDialog(
            onConfirm = { showDisclosure = false; openAccessibilitySettings(context) },
            onDismiss = { showDisclosure = false },
        )
    }

    ScreenFrame(stringResource(R.string.activation_title), onBack) {
        item {
            Text(
                stringResource(if (allGranted) R.string.activation_all_done else R.string.activation_intro),
                color = if (allGranted) brand else textSecondary,
                fontSize = 14.sp,
            )
        }
        // The usage access and overlay cards open their settings screen directly; only the
        // accessibility card below asks first.
        item {
            PermissionCard(R.string.activation_usage_title, R.string.activation_usage_body, usageGranted) {
                openUsageAccessSettings(context)
            }
        }
        item {
            PermissionCard(R.string.activation_overlay_title, R.string.activation_overlay_body, overlayGranted) {
                openOverlaySettings(context)
            }
        }
        item {
            PermissionCard(R.string.activation_a11y_title, R.string.activation_a11y_body, accessibilityGranted) {
                showDisclosure = true
            }
        }
    }
}

/**
 * Card for one permission, where title and body are string resource ids. Once granted, only the
 * granted label shows and the open button is gone, so onOpen can only be triggered while the
 * permission is missing.
 */
@Composable
private fun PermissionCard(title: Int, body: Int, granted: Boolean, onOpen: () -> Unit) {
    GlassCard(Modifier.fillMaxWidth()) {
        Text(stringResource(title), color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(stringResource(body), color = textSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(8.dp))
        if (granted) {
            Text(stringResource(R.string.activation_granted), color = brand, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        } else {
            Text(stringResource(R.string.activation_missing), color = amber, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            GradientButton(stringResource(R.string.activation_open), onOpen, Modifier.fillMaxWidth())
        }
    }
}
