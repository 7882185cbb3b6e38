/*
 * Renders the battery onboarding screen, numbering it after the device admin step when that step
 * exists, and sends Next on to the partner step.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.BuildConfig
import com.welreno.presentation.onboarding.BatteryScreen

internal class BatteryScreenRoute(
    private val totalOnboardingSteps: Int,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Battery is step 5 in self-lock builds (device-admin step comes first), otherwise step 4.
        val batteryStep = if (BuildConfig.SELF_LOCK) 5 else 4
        // Remembered per navController so recompositions hand BatteryScreen the same callback
        // instance.
        val onClick = remember(navController) {
            {
                navController.navigate(Routes.ONBOARDING_PARTNER)
                // The trailing Unit fixes the lambda's result type to Unit, whatever navigate
                // returns.
                Unit
            }
        }
        BatteryScreen(
            currentStep = batteryStep,
            totalSteps = totalOnboardingSteps,
            onNextClicked = onClick,
        )
    }
}
