package com.welreno.presentation.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.welreno.R
import com.welreno.ui.theme.textSecondary

/**
 * Content of the "continue anyway" text button on the onboarding screens.
 */
internal val continueAnywayButtonContent: @Composable RowScope.() -> Unit = @Composable {
    // A top-level val is created once, so every screen using it shares this single lambda
    // instance.
    Text(text = stringResource(R.string.ob_continue_anyway), fontSize = 14.sp, color = textSecondary)
}
