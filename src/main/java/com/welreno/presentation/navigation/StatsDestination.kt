/*
 * Renders the statistics screen as a navigation destination and turns its back request into a pop
 * of the held controller's stack.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.stats.StatsScreen

/** Função Mostra a tela de estatisticas. */
internal class StatsDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * The two parameters exist only to match the function type and are not read.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        StatsScreen(onBack = { navController.popBackStack() })
    }
}
