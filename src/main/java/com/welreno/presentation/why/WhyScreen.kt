/*
 * Lets the user view and edit their list of reasons. It reads the entries from the onboarding view
 * model type and passes adds and removes to that model's methods.
 */
package com.welreno.presentation.why

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.onboarding.OnboardingWhyViewModel
import com.welreno.presentation.home.EditableListCard
import com.welreno.presentation.home.ScreenFrame
import com.welreno.ui.theme.textSecondary

@Composable
fun WhyScreen(
    onBack: () -> Unit,
    viewModel: OnboardingWhyViewModel = hiltViewModel(),
) {
    ScreenFrame(stringResource(R.string.why_title), onBack) {
        item { Text(stringResource(R.string.why_intro), color = textSecondary, fontSize = 14.sp) }
        item {
            // Method references hand each add or remove straight to the view model.
            EditableListCard(
                title = stringResource(R.string.why_list_title),
                entries = viewModel.reasons,
                hint = stringResource(R.string.why_hint),
                onAdd = viewModel::add,
                onRemove = viewModel::remove,
            )
        }
    }
}
