/*
 * Shows an intro text and one EditableListCard of plan steps, handing add and remove to
 * PlanViewModel, which stores the list.
 */
package com.welreno.presentation.plan

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.home.EditableListCard
import com.welreno.presentation.home.ScreenFrame
import com.welreno.ui.theme.textSecondary

@Composable
fun PlanScreen(
    onBack: () -> Unit,
    viewModel: PlanViewModel = hiltViewModel(),
) {
    ScreenFrame(stringResource(R.string.plan_title), onBack) {
        item { Text(stringResource(R.string.plan_intro), color = textSecondary, fontSize = 14.sp) }
        // Entries come from the view model's steps, so an edit shows once the store emits the new
        // list.
        item {
            EditableListCard(
                title = stringResource(R.string.plan_steps_title),
                entries = viewModel.steps,
                hint = stringResource(R.string.plan_hint),
                onAdd = viewModel::add,
                onRemove = viewModel::remove,
            )
        }
    }
}
