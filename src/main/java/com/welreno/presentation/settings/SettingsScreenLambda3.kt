/*
 * Bundles the settings screen's callbacks, both view models and three integer flag values into one
 * function object of the (Composer, Int) -> Unit shape. Invoking it passes every captured value,
 * in constructor order, plus the composer and the changed value, on to settingsScreenLambda, where
 * the actual work happens.
 */
package com.welreno.presentation.settings

import androidx.compose.runtime.Composer
import com.welreno.presentation.update.UpdateViewModel

/**
 * The arguments are forwarded by position, and most of them share the type () -> Unit. Reordering
 * these parameters, or those of settingsScreenLambda, without matching the other still compiles
 * but silently swaps callbacks.
 */
internal class SettingsScreenLambda3(
    private val onBack: () -> Unit,
    private val onOpenPartner: () -> Unit,
    private val onOpenStats: () -> Unit,
    private val onOpenProtection: () -> Unit,
    private val onOpenWhy: () -> Unit,
    private val onOpenSlip: () -> Unit,
    private val onOpenLearn: () -> Unit,
    private val onOpenPlan: () -> Unit,
    private val onOpenCuida: () -> Unit,
    private val onOpenDiary: () -> Unit,
    private val onOpenMente: () -> Unit,
    private val onOpenProsCons: () -> Unit,
    private val onOpenReto: () -> Unit,
    private val onOpenReport: () -> Unit,
    private val onLoggedOut: () -> Unit,
    private val viewModel: SettingsViewModel,
    private val updateViewModel: UpdateViewModel,
    private val flags0: Int,
    private val flags1: Int,
    private val flags2: Int,
) : (Composer, Int) -> Unit {
    /**
     * No state is kept between calls. Every invocation hands the same captured values on
     * unchanged.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ): Unit =
        settingsScreenLambda(
            onBack,
            onOpenPartner,
            onOpenStats,
            onOpenProtection,
            onOpenWhy,
            onOpenSlip,
            onOpenLearn,
            onOpenPlan,
            onOpenCuida,
            onOpenDiary,
            onOpenMente,
            onOpenProsCons,
            onOpenReto,
            onOpenReport,
            onLoggedOut,
            viewModel,
            updateViewModel,
            flags0,
            flags1,
            flags2,
            composer,
            changed,
        )
}
