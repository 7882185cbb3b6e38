/*
 * Renders the second settings group as four rows separated by dividers. Two rows forward to
 * caller-supplied callbacks. The language row only sets a caller-owned dialog flag and shows the
 * current language name beside its title. The update row asks the update view model to check right
 * away. Because the flag is a MutableState held by the caller, setting it here recomposes whatever
 * reads it elsewhere.
 */
package com.welreno.presentation.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Feedback
import androidx.compose.material.icons.rounded.HealthAndSafety
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.welreno.R
import com.welreno.presentation.update.UpdateViewModel

internal class SettingsScreenColumnContent2(
    private val currentLanguageName: String,
    private val onOpenSlip: () -> Unit,
    private val onOpenReport: () -> Unit,
    private val updateViewModel: UpdateViewModel,
    private val showLanguageDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        // A click sets the flag to true and this code never sets it back. Closing the dialog
        // therefore has to clear the flag wherever the dialog is drawn.
        SettingRow(
            icon = Icons.Rounded.Language,
            title = stringResource(R.string.settings_language),
            onClick = { showLanguageDialog.value = true },
            trailingValue = currentLanguageName,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.HealthAndSafety,
            title = stringResource(R.string.settings_i_slipped),
            onClick = onOpenSlip,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.Feedback,
            title = stringResource(R.string.settings_report),
            onClick = onOpenReport,
        )
        Divider()
        // A check starts on every click, even repeated ones. This row itself shows no progress or
        // result.
        SettingRow(
            icon = Icons.Rounded.SystemUpdate,
            title = stringResource(R.string.settings_update),
            onClick = { updateViewModel.checkNow() },
        )
    }
}
