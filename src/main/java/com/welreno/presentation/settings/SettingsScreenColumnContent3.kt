/*
 * Renders a single red delete-account row that, at click time, chooses between two caller-owned
 * dialog flags.
 */
package com.welreno.presentation.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeleteForever
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.welreno.R
import com.welreno.ui.theme.red

internal class SettingsScreenColumnContent3(
    private val viewModel: SettingsViewModel,
    private val showSelfLockLockedDialog: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        SettingRow(
            icon = Icons.Rounded.DeleteForever,
            title = stringResource(R.string.settings_delete_account),
            color = red,
            onClick = {
                // While the self-lock is active, deletion is blocked and explained instead
                if (viewModel.selfLockLocked) {
                    // The lock state is read from the view model when the click happens, not when
                    // the row is composed. A lock that changes after the row is drawn is still
                    // honoured.
                    showSelfLockLockedDialog.value = true
                } else {
                    // Each click sets exactly one of the two flags, and neither flag is cleared
                    // here.
                    showDeleteDialog.value = true
                }
            },
        )
    }
}
