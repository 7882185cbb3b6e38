/*
 * Builds the welcome page and the numbered permission steps of onboarding: overlay, accessibility,
 * device admin and battery. Each permission step reads its grant through rememberGrantedState,
 * which runs its check again on every ON_RESUME. Coming back from a system settings screen
 * therefore updates the status card and the buttons without further wiring. PermissionStep turns
 * that boolean into either a grant button that opens the system screen or a next button.
 * OnboardingStepFrame supplies the background, dot indicator, step counter, title and body around
 * each step's content. The accessibility step puts a disclosure dialog in front of its settings
 * screen.
 */
package com.welreno.presentation.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.welreno.R
import com.welreno.presentation.common.PermissionDisclosureDialog
import com.welreno.selflock.SelfLock
import com.welreno.ui.components.AppBackground
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.cardBorder
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary
import com.welreno.util.canDrawOverlays
import com.welreno.util.isContentBlockerEnabled
import com.welreno.util.openAccessibilitySettings
import com.welreno.util.openOverlaySettings

/**
 * A permission state that is checked again each time the screen resumes, so it follows what the
 * user did in the system settings.
 */
@Composable
fun rememberGrantedState(check: () -> Boolean): State<Boolean> {
    // The first value comes from a synchronous check during the first composition. remember keeps
    // this same state object across recompositions, so later changes come only from the observer
    // below.
    val state = remember { mutableStateOf(check()) }
    // rememberUpdatedState lets the long-lived observer call the newest check lambda without being
    // registered again when the caller passes a new lambda on recomposition.
    val currentCheck by rememberUpdatedState(check)
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, the old observer is removed and a new
    // one is added to the new lifecycle.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME triggers a recheck, which is the event seen when the user returns from a
        // settings screen opened by a grant button.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) state.value = currentCheck()
        }
        // A newly added observer is brought up to the lifecycle's current state, so if the screen
        // is already resumed the check runs once more right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps a screen that has left composition from writing
        // into a state nobody reads.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    return state
}

/**
 * Entry page of onboarding: it shows the app name, a centered welcome title and body, and a
 * full-width start button that calls onComecar; it keeps no state of its own.
 */
@Composable
fun WelcomeScreen(onComecar: () -> Unit) {
    AppBackground {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This weighted spacer and the one before the button share the column's free height
            // between them, placing the text block between empty space above and below.
            Spacer(Modifier.weight(1f))
            Text(
                stringResource(R.string.app_name),
                color = brand,
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(R.string.ob_welcome_title),
                color = textPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                stringResource(R.string.ob_welcome_body),
                color = textSecondary,
                fontSize = 15.sp,
                lineHeight = 22.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.weight(1f))
            GradientButton(stringResource(R.string.ob_welcome_start), onComecar, Modifier.fillMaxWidth())
        }
    }
}

/**
 * Overlay step: the grant comes from canDrawOverlays and is checked again on each resume, and the
 * grant button opens the overlay settings screen.
 */
@Composable
fun OverlayScreen(currentStep: Int, totalSteps: Int, onNextClicked: () -> Unit) {
    val context = LocalContext.current
    val granted by rememberGrantedState { canDrawOverlays(context) }
    PermissionStep(
        currentStep = currentStep,
        totalSteps = totalSteps,
        title = stringResource(R.string.ob_overlay_title),
        body = stringResource(R.string.ob_overlay_body),
        granted = granted,
        grantLabel = stringResource(R.string.ob_overlay_grant),
        onGrant = { openOverlaySettings(context) },
        onNextClicked = onNextClicked,
    )
}

/**
 * Accessibility step: unlike the other permission steps, the grant button only raises a disclosure
 * dialog, and the accessibility settings open from that dialog's confirm.
 */
@Composable
fun AccessibilityScreen(currentStep: Int, totalSteps: Int, onNextClicked: () -> Unit) {
    val context = LocalContext.current
    // Granted means the content blocker is reported enabled, read again on each resume.
    val granted by rememberGrantedState { context.isContentBlockerEnabled() }
    // Held with plain remember, so the flag starts as false again whenever this composable is
    // created anew.
    var showDisclosure by remember { mutableStateOf(false) }
    // The settings only open after the user has read and accepted the disclosure.
    if (showDisclosure) {
        // Both callbacks clear the flag first, so the dialog leaves composition whichever way it
        // closes.
        PermissionDisclosureDialog(
            onConfirm = { showDisclosure = false; openAccessibilitySettings(context) },
            onDismiss = { showDisclosure = false },
        )
    }
    PermissionStep(
        currentStep = currentStep,
        totalSteps = totalSteps,
        title = stringResource(R.string.ob_a11y_title),
        body = stringResource(R.string.ob_a11y_body),
        granted = granted,
        grantLabel = stringResource(R.string.ob_a11y_grant),
        onGrant = { showDisclosure = true },
        onNextClicked = onNextClicked,
    )
}

/**
 * Device-admin step backed by SelfLock.controller: when the controller is null, the step reads as
 * not granted and the grant button does nothing.
 */
@Composable
fun DeviceAdminScreen(currentStep: Int, totalSteps: Int, onNextClicked: () -> Unit) {
    // The enable prompt needs an Activity; a context that is not one gives null, and the grant
    // button then does nothing.
    val activity = LocalContext.current as? Activity
    // The "== true" comparison turns a missing controller into false instead of null.
    val granted by rememberGrantedState { SelfLock.controller?.isDeviceAdminActive() == true }
    PermissionStep(
        currentStep = currentStep,
        totalSteps = totalSteps,
        title = stringResource(R.string.ob_admin_title),
        body = stringResource(R.string.ob_admin_body),
        granted = granted,
        grantLabel = stringResource(R.string.ob_admin_grant),
        onGrant = { activity?.let { SelfLock.controller?.promptEnableDeviceAdmin(it) } },
        onNextClicked = onNextClicked,
    )
}

/**
 * Battery step: it counts as granted once the system exempts this package from battery
 * optimizations, and the grant button asks for that exemption.
 */
@Composable
fun BatteryScreen(currentStep: Int, totalSteps: Int, onNextClicked: () -> Unit) {
    val context = LocalContext.current
    val granted by rememberGrantedState { ignoresBatteryOptimizations(context) }
    PermissionStep(
        currentStep = currentStep,
        totalSteps = totalSteps,
        title = stringResource(R.string.ob_battery_title),
        body = stringResource(R.string.ob_battery_body),
        granted = granted,
        grantLabel = stringResource(R.string.ob_battery_grant),
        onGrant = { requestIgnoreBatteryOptimizations(context) },
        onNextClicked = onNextClicked,
    )
}

/**
 * Asks PowerManager about the exemption for this app's own package name.
 */
private fun ignoresBatteryOptimizations(context: Context): Boolean {
    val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    return power.isIgnoringBatteryOptimizations(context.packageName)
}

private fun requestIgnoreBatteryOptimizations(context: Context) {
    // The package URI aims the request at this app. NEW_TASK lets startActivity run from a Context
    // that is not an Activity.
    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${context.packageName}"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Some devices have no such screen; the general list is the fallback.
    runCatching { context.startActivity(intent) }.onFailure {
        // A failure of the fallback screen is swallowed as well, so in that case the button has no
        // visible effect.
        runCatching {
            context.startActivity(
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}

/**
 * One permission step: while the permission is missing the main button opens the system screen
 * and "continue anyway" moves on; once granted the main button moves on.
 */
@Composable
private fun PermissionStep(
    currentStep: Int,
    totalSteps: Int,
    title: String,
    body: String,
    granted: Boolean,
    grantLabel: String,
    onGrant: () -> Unit,
    onNextClicked: () -> Unit,
) {
    // The content lambda runs inside OnboardingStepFrame's Column, which is why weight and align
    // can be used here.
    OnboardingStepFrame(currentStep, totalSteps, title, body) {
        GlassCard(Modifier.fillMaxWidth()) {
            // Status text and color switch together: the granted text shows in brand color, the
            // missing text in amber.
            Text(
                stringResource(if (granted) R.string.ob_permission_granted else R.string.ob_permission_missing),
                color = if (granted) brand else amber,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Takes the free height between the status card and the buttons, pushing the buttons down.
        Spacer(Modifier.weight(1f))
        // The screen recomposes into this branch when rememberGrantedState flips on resume,
        // swapping the grant button for a plain next button.
        if (granted) {
            GradientButton(stringResource(R.string.ob_next), onNextClicked, Modifier.fillMaxWidth())
        } else {
            GradientButton(grantLabel, onGrant, Modifier.fillMaxWidth())
            // Lets the user move on without the permission; it calls the same onNextClicked as the
            // granted branch.
            TextButton(
                onClick = onNextClicked,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = continueAnywayButtonContent,
            )
        }
    }
}

/** Background, step indicator, title and body shared by the numbered onboarding steps. */
@Composable
internal fun OnboardingStepFrame(
    currentStep: Int,
    totalSteps: Int,
    title: String,
    body: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    AppBackground {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 32.dp),
        ) {
            // The dots and the counter text both read the same two numbers; a current dot appears
            // only when currentStep falls within 1..totalSteps.
            StepIndicator(currentStep, totalSteps)
            Spacer(Modifier.height(8.dp))
            // ob_step_of receives currentStep first and totalSteps second as its format arguments.
            Text(
                stringResource(R.string.ob_step_of, currentStep, totalSteps),
                color = textSecondary,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(24.dp))
            Text(title, color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            Text(body, color = textSecondary, fontSize = 15.sp, lineHeight = 22.sp)
            Spacer(Modifier.height(24.dp))
            // Caller content is placed last, inside the same scrolling, padded Column.
            content()
        }
    }
}

/**
 * Draws one dot per step from 1 to totalSteps. The current dot is 10 dp and the others are 8 dp.
 * Every step up to and including the current one uses brand, and later steps use cardBorder. For
 * example, step 2 of 4 gives brand 8 dp, brand 10 dp, then two cardBorder dots of 8 dp. A
 * totalSteps of 0 draws no dots.
 */
@Composable
private fun StepIndicator(currentStep: Int, totalSteps: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for (step in 1..totalSteps) {
            Box(
                Modifier
                    .size(if (step == currentStep) 10.dp else 8.dp)
                    .background(if (step <= currentStep) brand else cardBorder, CircleShape),
            )
        }
    }
}
