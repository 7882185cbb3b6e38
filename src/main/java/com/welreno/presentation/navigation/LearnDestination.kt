package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.learn.LearnScreen

/** Função Mostra a tela de aprendizado. */
internal class LearnDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * The class matches the composable content lambda type; WelreNoNavHost invokes an instance
     * from the destination's content with its scope and entry.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LearnScreen(onBack = { navController.popBackStack() })
    }
}
