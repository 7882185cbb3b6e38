/*
 * Renders the device admin onboarding screen as step 4 and sends Next on to the battery step; the
 * accessibility step leads here only in SELF_LOCK builds.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.onboarding.DeviceAdminScreen

internal class DeviceAdminScreenRoute(
    private val totalOnboardingSteps: Int,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Remembered per navController; without it each recomposition would build a fresh lambda
        // for DeviceAdminScreen.
        val onClick = remember(navController) {
            {
                navController.navigate(Routes.ONBOARDING_BATTERY)
                Unit
            }
        }
        // Step 4 here matches BatteryScreenRoute, which numbers itself 5 when this step comes
        // before it.
        DeviceAdminScreen(
            currentStep = 4,
            totalSteps = totalOnboardingSteps,
            onNextClicked = onClick,
        )
    }
}
