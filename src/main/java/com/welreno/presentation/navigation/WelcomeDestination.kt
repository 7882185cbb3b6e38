/*
 * Shows the welcome screen as the start of onboarding; its start action pushes the
 * "onboarding_why" route instead of popping, so welcome stays on the stack beneath it.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.onboarding.WelcomeScreen

/** Função Mostra a tela de boas-vindas e segue para "onboarding_why". */
internal class WelcomeDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The route string must match a destination in the controller's graph, or navigate throws
        // IllegalArgumentException.
        WelcomeScreen(onComecar = {
            navController.navigate("onboarding_why")
        })
    }
}
