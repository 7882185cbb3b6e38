/*
 * Wraps the why screen as a composable destination that does nothing beyond rendering except pop
 * the held controller's back stack on back.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.why.WhyScreen

/** Função Mostra a tela do porquê. */
internal class WhyDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // If no entry can be popped, popBackStack returns false, and that result is ignored here.
        WhyScreen(onBack = { navController.popBackStack() })
    }
}
