/*
 * Renders the partner screen as the last onboarding step and, when it finishes, leaves onboarding
 * for the home screen.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.onboarding.PartnerScreen

internal class PartnerScreenRoute(
    private val totalOnboardingSteps: Int,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        val onFinish = remember(navController) {
            {
                navController.navigate(Routes.HOME) {
                    // The inclusive pop removes the welcome destination and everything above it,
                    // so Back from home does not return into onboarding.
                    popUpTo(Routes.ONBOARDING_WELCOME) { inclusive = true }
                }
                Unit
            }
        }
        // currentStep equals totalSteps, so the progress shows this as the final step.
        PartnerScreen(
            currentStep = totalOnboardingSteps,
            totalSteps = totalOnboardingSteps,
            onFinished = onFinish,
        )
    }
}
