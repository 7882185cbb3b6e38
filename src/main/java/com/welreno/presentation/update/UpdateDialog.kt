/*
 * Turns each update state into an alert dialog, or into nothing when idle, with UpdateAlert giving
 * them a shared look. Only the Available state offers install, which passes the found manifest
 * back to the view model. The other states show a message with either a progress spinner or an OK
 * button. While downloading, the dismiss handler is empty, so a back press or an outside tap
 * leaves the dialog up.
 */
package com.welreno.presentation.update

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import com.welreno.R
import com.welreno.data.update.UpdateState
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.surface
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

/** Shows the state of an update check; nothing while idle. */
@Composable
fun UpdateDialog(viewModel: UpdateViewModel) {
    // collectAsState with no initial value works on a StateFlow and starts from its current value.
    val state by viewModel.state.collectAsState()
    val dismiss = { viewModel.dismiss() }
    // Binding the state to s lets the Available branch read its manifest through a smart cast.
    when (val s = state) {
        is UpdateState.Idle -> Unit
        is UpdateState.Checking -> UpdateAlert(
            text = stringResource(R.string.update_checking),
            onDismiss = dismiss,
            confirm = { CircularProgressIndicator(color = brand) },
        )
        is UpdateState.UpToDate -> UpdateAlert(
            text = stringResource(R.string.update_up_to_date),
            onDismiss = dismiss,
            confirm = { TextButton(onClick = dismiss) { Text(stringResource(R.string.update_ok), color = brand) } },
        )
        is UpdateState.Available -> UpdateAlert(
            title = stringResource(R.string.update_available_title, s.manifest.versionName),
            text = s.manifest.notes,
            onDismiss = dismiss,
            confirm = {
                TextButton(onClick = { viewModel.update(s.manifest) }) {
                    Text(stringResource(R.string.update_install), color = brand)
                }
            },
            cancel = { TextButton(onClick = dismiss) { Text(stringResource(R.string.update_later)) } },
        )
        is UpdateState.Downloading -> UpdateAlert(
            text = stringResource(R.string.update_downloading),
            onDismiss = {},
            confirm = { CircularProgressIndicator(color = brand) },
        )
        is UpdateState.Failed -> UpdateAlert(
            text = stringResource(R.string.update_failed),
            onDismiss = dismiss,
            confirm = { TextButton(onClick = dismiss) { Text(stringResource(R.string.update_ok), color = brand) } },
        )
    }
}

/**
 * A null title leaves out the title slot, and a null cancel leaves out the dismiss button.
 */
@Composable
private fun UpdateAlert(
    text: String,
    onDismiss: () -> Unit,
    confirm: @Composable () -> Unit,
    title: String? = null,
    cancel: (@Composable () -> Unit)? = null,
) {
    // Back presses and taps outside the dialog call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surface,
        titleContentColor = textPrimary,
        textContentColor = textSecondary,
        title = title?.let { { Text(it) } },
        text = { Text(text) },
        confirmButton = confirm,
        dismissButton = cancel,
    )
}
