/*
 * Renders the overlay onboarding screen as step 2 and sends Next on to the accessibility step.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.onboarding.OverlayScreen

internal class OverlayScreenRoute(
    private val totalOnboardingSteps: Int,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Remembered per navController, giving OverlayScreen a stable callback across
        // recompositions.
        val onClick = remember(navController) {
            {
                // This literal equals Routes.ONBOARDING_ACCESSIBILITY, so it reaches the same
                // destination; the two must stay identical.
                navController.navigate("onboarding_accessibility")
                Unit
            }
        }
        OverlayScreen(
            currentStep = 2,
            totalSteps = totalOnboardingSteps,
            onNextClicked = onClick,
        )
    }
}
