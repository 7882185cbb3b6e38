package com.welreno.presentation.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.welreno.R
import com.welreno.ui.theme.textSecondary

/**
 * Content of the "skip for now" text button on the partner screen.
 */
internal val partnerScreenSkipButtonContent: @Composable RowScope.() -> Unit = @Composable {
    // Uses the same string, 14 sp size and secondary colour as the why screen's skip button.
    Text(text = stringResource(R.string.ob_skip_for_now), fontSize = 14.sp, color = textSecondary)
}
