/*
 * Wraps the Cuida screen as a composable navigation destination whose back action pops the
 * controller's back stack, returning to whichever entry lies beneath.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.cuida.CuidaScreen

/** Função Mostra a tela Cuida. */
internal class CuidaDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * Scope and entry are ignored because the screen takes no arguments.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CuidaScreen(onBack = { navController.popBackStack() })
    }
}
