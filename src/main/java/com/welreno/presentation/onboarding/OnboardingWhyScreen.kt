/*
 * Draws the first numbered step, where reasons are collected through EditableListCard and
 * OnboardingWhyViewModel. Adding and removing go straight to the view model. The next button is
 * enabled only once at least one reason exists. The text button below moves on without the server
 * save that the next button starts.
 */
package com.welreno.presentation.onboarding

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.home.EditableListCard
import com.welreno.ui.components.GradientButton

/** Step 1: the person writes down why they want to stop; these reasons come back in hard moments. */
@Composable
fun OnboardingWhyScreen(
    currentStep: Int,
    totalSteps: Int,
    onNextClicked: () -> Unit,
    viewModel: OnboardingWhyViewModel = hiltViewModel(),
) {
    OnboardingStepFrame(
        currentStep = currentStep,
        totalSteps = totalSteps,
        title = stringResource(R.string.ob_why_title),
        body = stringResource(R.string.ob_why_body),
    ) {
        EditableListCard(
            title = stringResource(R.string.ob_why_list_title),
            entries = viewModel.reasons,
            hint = stringResource(R.string.ob_why_hint),
            onAdd = viewModel::add,
            onRemove = viewModel::remove,
        )
        // The weighted spacer takes any free height, and the fixed 24 dp spacer keeps a gap above
        // the button when there is none.
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.height(24.dp))
        GradientButton(
            stringResource(R.string.ob_next),
            { viewModel.saveAndContinue(onNextClicked) },
            Modifier.fillMaxWidth(),
            enabled = viewModel.reasons.isNotEmpty(),
        )
        // Skip calls onNextClicked directly, so no server copy of the reasons is started from this
        // screen.
        TextButton(
            onClick = onNextClicked,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            content = whyScreenSkipButtonContent,
        )
    }
}
