/*
 * Hosts the pros-and-cons screen as a navigation destination; the constructor's controller is its
 * only state and is used only to pop back when the screen asks.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.proscons.ProsContrasScreen

/** Função Mostra a tela de prós e contras. */
internal class ProsContrasDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * Implementing the function type lets an instance be passed directly where composable content
     * is expected.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ProsContrasScreen(onBack = { navController.popBackStack() })
    }
}
