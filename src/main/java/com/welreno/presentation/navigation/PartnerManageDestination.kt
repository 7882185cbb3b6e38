/*
 * Presents the partner-management screen as a navigation destination; invoking it renders the
 * screen and wires its back callback to remove the current back-stack entry.
 */
package com.welreno.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welreno.presentation.partner.PartnerManageScreen

/** Função Mostra a tela de gerenciar parceiro. */
internal class PartnerManageDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * Neither the animation scope nor the entry's arguments are read here.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        PartnerManageScreen(onBack = { navController.popBackStack() })
    }
}
