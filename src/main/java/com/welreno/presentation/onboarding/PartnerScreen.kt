/*
 * Last onboarding step: a name and email form that invites a partner through OnboardingViewModel.
 * Field text lives in rememberSaveable state, so it survives recreation. The email is checked
 * against Android's EMAIL_ADDRESS pattern after trimming on every recomposition. The invite button
 * is enabled only for a non-blank name, a matching email and no send in progress, and onFinished
 * runs only after a successful invite. A failed invite shows an amber message in the card, and the
 * skip button finishes onboarding without inviting.
 */
package com.welreno.presentation.onboarding

import android.util.Patterns
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.amber

/** Last step: invite a trusted person who is told before protection can be turned off. */
@Composable
fun PartnerScreen(
    currentStep: Int,
    totalSteps: Int,
    onFinished: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    val emailValid = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    OnboardingStepFrame(
        currentStep = currentStep,
        totalSteps = totalSteps,
        title = stringResource(R.string.ob_partner_title),
        body = stringResource(R.string.ob_partner_body),
    ) {
        GlassCard(Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text(stringResource(R.string.ob_partner_name)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text(stringResource(R.string.ob_partner_email)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            // Appears after a failed send and disappears when the next attempt starts, since
            // invitePartner clears the flag first.
            if (viewModel.inviteFailed) {
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.ob_partner_failed), color = amber, fontSize = 13.sp)
            }
        }
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.height(24.dp))
        // The label switches to the sending text while a send runs, and the same flag disables the
        // button.
        GradientButton(
            stringResource(if (viewModel.sending) R.string.ob_partner_sending else R.string.ob_partner_invite),
            { viewModel.invitePartner(name, email, onFinished) },
            Modifier.fillMaxWidth(),
            enabled = name.isNotBlank() && emailValid && !viewModel.sending,
        )
        // Skip still goes through finish, so onboarding is marked done and protection may be
        // turned on, just without a partner.
        TextButton(
            onClick = { viewModel.finish(onFinished) },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            content = partnerScreenSkipButtonContent,
        )
    }
}
