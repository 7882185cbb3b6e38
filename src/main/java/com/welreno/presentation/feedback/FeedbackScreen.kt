/*
 * Lets the user write a problem report and send it through FeedbackViewModel to the server. While
 * a send runs the button is disabled, a failure shows a notice, and success replaces the form with
 * a confirmation card. A separate text button hands the same text to a mail app instead,
 * independent of the server path.
 */
package com.welreno.presentation.feedback

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.textSecondary

@Composable
fun FeedbackScreen(
    onBack: () -> Unit,
    viewModel: FeedbackViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Saveable, so a half-written report survives rotation.
    var text by rememberSaveable { mutableStateOf("") }
    // Read here because stringResource is composable and cannot be called inside the click lambda
    // further down.
    val subject = stringResource(R.string.report_mail_subject)

    ScreenFrame(stringResource(R.string.report_title), onBack) {
        // Once sent, only the confirmation card is added; the early return skips the intro and the
        // form.
        if (viewModel.sent) {
            item { GlassCard(Modifier.fillMaxWidth(), reportSentContent) }
            return@ScreenFrame
        }
        item { Text(stringResource(R.string.report_intro), color = textSecondary, fontSize = 14.sp) }
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    label = { Text(stringResource(R.string.report_hint)) },
                    minLines = 4,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // Blank text or a request in flight disables the button, and the view model checks
                // the same two conditions again.
                GradientButton(
                    stringResource(R.string.report_send),
                    { viewModel.send(text) },
                    Modifier.fillMaxWidth(),
                    enabled = text.isNotBlank() && !viewModel.sending,
                )
                // The failure notice appears only after a failed attempt. The mail button below
                // stays available either way, and its runCatching turns a tap on a device with no
                // mail app into a no-op instead of a crash.
                if (viewModel.failed) {
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.report_failed), color = amber, fontSize = 14.sp)
                }
                // The mail app is the way out when the server cannot be reached.
                TextButton(
                    onClick = {
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                            .putExtra(Intent.EXTRA_SUBJECT, subject)
                            .putExtra(Intent.EXTRA_TEXT, text)
                        runCatching { context.startActivity(intent) }
                    },
                    content = mailFallbackLabel,
                )
            }
        }
    }
}
