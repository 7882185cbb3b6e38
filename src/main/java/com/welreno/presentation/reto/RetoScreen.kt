/*
 * Shows either the progress of the current day-count commitment or a form to make one, depending
 * on whether the view model's commitment is null. Progress is worked out from the start time each
 * time the card composes. The form keeps its two fields in local state and hands the number and
 * the trimmed reason to commit.
 */
package com.welreno.presentation.reto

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
import androidx.compose.runtime.remember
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
import com.welreno.ui.theme.red
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

/**
 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
 */
private const val DAY_MS = 24L * 60 * 60 * 1000

@Composable
fun RetoScreen(
    onBack: () -> Unit,
    viewModel: RetoViewModel = hiltViewModel(),
) {
    val commitment = viewModel.commitment
    // This uses remember, not rememberSaveable, so half-typed input is lost when the activity is
    // recreated.
    var days by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }

    ScreenFrame(stringResource(R.string.reto_title), onBack) {
        item { Text(stringResource(R.string.reto_intro), color = textSecondary, fontSize = 14.sp) }
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                if (commitment != null) {
                    // Day 1 is the day the commitment was made.
                    val day = ((System.currentTimeMillis() - commitment.startedAt) / DAY_MS + 1).toInt()
                    // Integer division counts whole days: a start 36 hours ago gives 129,600,000 /
                    // 86,400,000 = 1, plus 1, so day 2. With a target of 30, day 30 still shows
                    // progress and day 31 shows done. The time is read only while composing, so
                    // the day moves on at the next recomposition, not on a timer.
                    Text(
                        if (day > commitment.target) stringResource(R.string.reto_done, commitment.target)
                        else stringResource(R.string.reto_progress, day, commitment.target),
                        color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                    )
                    // A blank reason shows neither the line nor its gap.
                    if (commitment.reason.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(commitment.reason, color = textSecondary, fontSize = 14.sp)
                    }
                    Spacer(Modifier.height(8.dp))
                    TextButton(onClick = { viewModel.clear() }) {
                        Text(stringResource(R.string.reto_clear), color = red)
                    }
                } else {
                    // Non-digits are dropped and input is cut to 4 characters, so pasting "30
                    // days" keeps "30" and the largest target is 9999.
                    OutlinedTextField(
                        value = days,
                        onValueChange = { days = it.filter(Char::isDigit).take(4) },
                        label = { Text(stringResource(R.string.reto_days_label)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = reason,
                        onValueChange = { reason = it },
                        label = { Text(stringResource(R.string.reto_reason_label)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(12.dp))
                    // Empty or all-zero input gives 0, which keeps the button disabled.
                    val target = days.toIntOrNull() ?: 0
                    // After commit the fields are cleared. The card switches to progress once the
                    // view model's commitment is set.
                    GradientButton(
                        stringResource(R.string.reto_commit),
                        { viewModel.commit(target, reason.trim()); days = ""; reason = "" },
                        Modifier.fillMaxWidth(),
                        enabled = target > 0,
                    )
                }
            }
        }
    }
}
