/*
 * Exposes the plan screen as a composable destination that takes the animation scope and
 * back-stack entry, both unused, and pops the controller's stack on back.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.plan.PlanScreen

/** Função Mostra a tela do plano. */
internal class PlanDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The lambda captures navController, so the pop acts on the controller given at
        // construction.
        PlanScreen(onBack = { navController.popBackStack() })
    }
}
