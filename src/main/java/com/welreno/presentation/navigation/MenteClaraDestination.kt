package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.mente.MenteClaraScreen

/** Função Mostra a tela mente clara. */
internal class MenteClaraDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * Matches the composable content lambda type; WelreNoNavHost invokes an instance from the
     * destination's content, and scope and entry go unused.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MenteClaraScreen(onBack = { navController.popBackStack() })
    }
}
