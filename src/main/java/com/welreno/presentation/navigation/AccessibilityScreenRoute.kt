/*
 * Renders the accessibility onboarding screen as step 3 and routes its Next button by build
 * flavor. The class implements a composable function of scope and back-stack entry, so an instance
 * can stand where a destination content lambda is expected.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.BuildConfig
import com.welreno.presentation.onboarding.AccessibilityScreen

internal class AccessibilityScreenRoute(
    private val totalOnboardingSteps: Int,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed on navController, so the click lambda stays the same across recompositions and is
        // rebuilt only for a new controller.
        val onClick = remember(navController) {
            {
                navController.navigate(
                    // El paso de device admin solo existe en builds de auto-bloqueo.
                    if (BuildConfig.SELF_LOCK) Routes.ONBOARDING_DEVICE_ADMIN else Routes.ONBOARDING_BATTERY,
                )
                Unit
            }
        }
        AccessibilityScreen(
            currentStep = 3,
            totalSteps = totalOnboardingSteps,
            onNextClicked = onClick,
        )
    }
}
