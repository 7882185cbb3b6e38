package com.welreno.presentation.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welreno.R
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.surface
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

/**
 * Prominent disclosure shown before the user is sent to the accessibility settings: says what the
 * service reads and that nothing leaves the phone. [onConfirm] opens the settings.
 */
@Composable
fun PermissionDisclosureDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.disclosure_title)) },
        text = { Text(stringResource(R.string.disclosure_body)) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResource(R.string.disclosure_confirm), color = brand)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.disclosure_cancel), color = textSecondary)
            }
        },
        containerColor = surface,
        titleContentColor = textPrimary,
        textContentColor = textSecondary,
    )
}
