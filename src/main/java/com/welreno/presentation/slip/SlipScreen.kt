/*
 * Lets the user record either a slip or an urge resisted, then shows a matching confirmation in
 * place of the two buttons. The running totals come from the view model's flows and show below
 * whichever branch is active.
 */
package com.welreno.presentation.slip

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.presentation.home.TextCard
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

@Composable
fun SlipScreen(
    onBack: () -> Unit,
    viewModel: SlipViewModel = hiltViewModel(),
) {
    // Both counts show 0 until their flows first emit.
    val slips by viewModel.slips.collectAsState(0)
    val urges by viewModel.urgesResisted.collectAsState(0)
    // What was recorded on this visit, so the answer matches the button pressed.
    var recorded by rememberSaveable { mutableStateOf<Boolean?>(null) }

    ScreenFrame(stringResource(R.string.slip_title), onBack) {
        item { Text(stringResource(R.string.slip_intro), color = textSecondary, fontSize = 14.sp) }
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                // null means nothing has been recorded on this visit. rememberSaveable keeps the
                // answer across recreation, so rotating the device does not bring the buttons
                // back.
                when (recorded) {
                    true -> Text(stringResource(R.string.slip_recorded), color = textPrimary, fontSize = 15.sp)
                    false -> Text(stringResource(R.string.slip_resisted_recorded), color = brand, fontSize = 15.sp)
                    null -> {
                        GradientButton(
                            stringResource(R.string.slip_resisted),
                            { viewModel.recordUrgeResisted(); recorded = false },
                            Modifier.fillMaxWidth(),
                        )
                        Spacer(Modifier.height(8.dp))
                        OutlinedButton(onClick = { viewModel.recordSlip(); recorded = true }, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(R.string.slip_record), color = textPrimary)
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
                // The format takes the urges count first, then the slips.
                Text(stringResource(R.string.slip_counts, urges, slips), color = textSecondary, fontSize = 14.sp)
            }
        }
        item { TextCard(stringResource(R.string.slip_tip_title), stringResource(R.string.slip_tip_body)) }
    }
}
