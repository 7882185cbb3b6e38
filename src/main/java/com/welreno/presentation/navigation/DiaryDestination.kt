/*
 * Adapts the diary screen to the composable content function type so a navigation graph can host
 * it, with back handled by the controller passed in at construction.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.diary.DiaryScreen

/** Função Mostra a tela do diario. */
internal class DiaryDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The Boolean from popBackStack is discarded, and on an empty stack nothing is removed.
        DiaryScreen(onBack = { navController.popBackStack() })
    }
}
