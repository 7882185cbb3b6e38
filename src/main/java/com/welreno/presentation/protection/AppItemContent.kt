/*
 * Draws one app-blocking row: the indexed item, cast to AppInfo, shows as checked when its package
 * is in state.blocked, and a click toggles it through the view model.
 */
package com.welreno.presentation.protection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class AppItemContent(
    private val items: List<Any?>,
    private val state: ProtectionUiState,
    private val viewModel: ProtectionViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An item that is not an AppInfo throws ClassCastException here.
        val app = items[index] as AppInfo
        val checked = app.packageName in state.blocked
        val onCheckedChange = remember(viewModel, app) {
            { viewModel.toggleApp(app.packageName) }
        }
        AppRow(
            title = app.label,
            checked = checked,
            onClick = onCheckedChange
        )
    }
}
