package com.welreno.presentation.settings

import androidx.compose.runtime.Composer
import com.welreno.presentation.update.UpdateViewModel

/**
 * Holds the fifteen callbacks, both view models and the three flag ints so that
 * settingsScreenLambda can later be called as a (Composer, Int) function.
 */
internal class SettingsScreenLambda3(
    private val onAction0: () -> Unit,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val onAction8: () -> Unit,
    private val onAction9: () -> Unit,
    private val onAction10: () -> Unit,
    private val onAction11: () -> Unit,
    private val onAction12: () -> Unit,
    private val onAction13: () -> Unit,
    private val onAction14: () -> Unit,
    private val viewModel: SettingsViewModel,
    private val updateViewModel: UpdateViewModel,
    private val flags0: Int,
    private val flags1: Int,
    private val flags2: Int,
) : (Composer, Int) -> Unit {
    /**
     * Every callback has the same () -> Unit type, so swapping two arguments here would still
     * compile but would wire the wrong actions.
     */
    override fun invoke(
        p1: Composer,
        p2: Int,
    ): Unit =
        settingsScreenLambda(
            onAction0,
            onAction1,
            onAction2,
            onAction3,
            onAction4,
            onAction5,
            onAction6,
            onAction7,
            onAction8,
            onAction9,
            onAction10,
            onAction11,
            onAction12,
            onAction13,
            onAction14,
            viewModel,
            updateViewModel,
            flags0,
            flags1,
            flags2,
            p1,
            p2,
        )
}
