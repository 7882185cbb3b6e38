/*
 * Shows the partner screen outside onboarding. When PartnerManageViewModel holds a partner, it
 * shows that partner with a remove button. Otherwise it shows a name and email form with an invite
 * button. Which of the two appears follows whatever the view model's partner flow last emitted. A
 * failure message from either action shows below whichever content is visible.
 */
package com.welreno.presentation.partner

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.red
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

@Composable
fun PartnerManageScreen(
    onBack: () -> Unit,
    viewModel: PartnerManageViewModel = hiltViewModel(),
) {
    // Copied into a local so the null check smart-casts for the whole card; the delegated property
    // itself cannot be smart-cast.
    val partner = viewModel.partner
    // Form text is kept with rememberSaveable, so it survives configuration changes.
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }

    ScreenFrame(stringResource(R.string.partner_title), onBack) {
        // Each block goes into its own item of ScreenFrame's list.
        item { Text(stringResource(R.string.partner_intro), color = textSecondary, fontSize = 14.sp) }
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                if (partner != null) {
                    Text(partner.name, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(partner.email, color = textSecondary, fontSize = 14.sp)
                    Spacer(Modifier.height(8.dp))
                    // Remove goes straight to the view model, with no confirmation step.
                    TextButton(onClick = { viewModel.remove() }) {
                        Text(stringResource(R.string.partner_remove), color = red)
                    }
                } else {
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        label = { Text(stringResource(R.string.partner_name)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = email,
                        onValueChange = { email = it },
                        label = { Text(stringResource(R.string.partner_email)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(12.dp))
                    // Only blank checks gate this button, unlike the onboarding form, which also
                    // matches the email pattern. The view model trims the text and checks for
                    // blanks again.
                    GradientButton(
                        stringResource(R.string.partner_invite),
                        { viewModel.invite(name, email) },
                        Modifier.fillMaxWidth(),
                        enabled = name.isNotBlank() && email.isNotBlank(),
                    )
                }
                // Sits after the if/else, so it also appears under the partner details when a
                // remove fails.
                if (viewModel.failed) {
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.partner_failed), color = amber, fontSize = 14.sp)
                }
            }
        }
    }
}
