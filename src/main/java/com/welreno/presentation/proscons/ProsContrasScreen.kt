/*
 * Draws an intro item and two EditableListCards, one for pros and one for contras, each wired to
 * its own add and remove in ProsContrasViewModel.
 */
package com.welreno.presentation.proscons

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
fun ProsContrasScreen(
    onBack: () -> Unit,
    viewModel: ProsContrasViewModel = hiltViewModel(),
) {
    ScreenFrame(stringResource(R.string.proscons_title), onBack) {
        item { Text(stringResource(R.string.proscons_intro), color = textSecondary, fontSize = 14.sp) }
        item {
            // Both cards use one view model, whose save writes both lists together, so an edit to
            // either list stores the pair.
            EditableListCard(
                title = stringResource(R.string.proscons_pros_title),
                entries = viewModel.pros,
                hint = stringResource(R.string.proscons_pros_hint),
                onAdd = viewModel::addPro,
                onRemove = viewModel::removePro,
            )
        }
        item {
            EditableListCard(
                title = stringResource(R.string.proscons_contras_title),
                entries = viewModel.contras,
                hint = stringResource(R.string.proscons_contras_hint),
                onAdd = viewModel::addContra,
                onRemove = viewModel::removeContra,
            )
        }
    }
}
