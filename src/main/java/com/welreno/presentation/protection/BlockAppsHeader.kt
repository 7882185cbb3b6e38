/*
 * Builds the header of the protection list: the content-filtering card, then the block-apps title
 * and subtitle with fixed spacing between them. Turning a filter on calls the view model directly,
 * while turning it off goes through attemptDisable with the matching ProtectionChange, which
 * leaves the disable decision to the caller. The pending-off flags and remaining time are only
 * passed on to the card. Requesting accessibility does not open settings at once; it stores the
 * settings opener in disclosureAction for the caller to run.
 */
package com.welreno.presentation.protection

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welreno.R
import com.welreno.data.local.ProtectionChange
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary
import com.welreno.util.openAccessibilitySettings

/** Content-filtering card + the "Block apps" section title. */
internal class BlockAppsHeader(
    private val state: ProtectionUiState,
    private val adultPendingOff: Boolean,
    private val keywordsPendingOff: Boolean,
    private val pendingRemaining: Long,
    private val context: Context,
    private val viewModel: ProtectionViewModel,
    private val attemptDisable: (ProtectionChange) -> Unit,
    private val accessibilityGranted: State<Boolean>,
    private val disclosureAction: MutableState<(() -> Unit)?>
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading the State value here makes this composition recompose when the accessibility
        // grant changes.
        val accessibilityOn = accessibilityGranted.value
        // Remembered per context, so the same callback instance survives recompositions until
        // context changes; disclosureAction is captured but is not a key.
        val onRequestSpecialAccess = remember(context) {
            {
                disclosureAction.value = { context.openAccessibilitySettings() }
                Unit
            }
        }
        // Keyed on viewModel and attemptDisable, so if the caller passes a new attemptDisable
        // instance, this callback is rebuilt.
        val onAdultContentChanged = remember(viewModel, attemptDisable) {
            { on: Boolean ->
                if (on) viewModel.setBlockAdultContent(true) else attemptDisable(ProtectionChange.ADULT_CONTENT)
                Unit
            }
        }
        val onKeywordsChanged = remember(viewModel, attemptDisable) {
            { on: Boolean ->
                if (on) viewModel.setBlockKeywords(true) else attemptDisable(ProtectionChange.KEYWORDS)
                Unit
            }
        }
        // The master enabled state and both filter flags come from state, while the pending flags
        // and pendingRemaining are forwarded unchanged as the remaining milliseconds.
        ContentBlockingCard(
            accessibilityGranted = accessibilityOn,
            masterEnabled = state.enabled,
            blockAdultContent = state.blockAdultContent,
            blockKeywords = state.blockKeywords,
            adultPendingOff = adultPendingOff,
            keywordsPendingOff = keywordsPendingOff,
            pendingRemainingMs = pendingRemaining,
            onEnableAccessibility = onRequestSpecialAccess,
            onToggleAdultContent = onAdultContentChanged,
            onToggleKeywords = onKeywordsChanged
        )
        Spacer(Modifier.height(28.dp))

        Text(
            stringResource(R.string.prot_block_apps),
            color = textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(R.string.prot_block_apps_sub),
            color = textSecondary,
            fontSize = 14.sp
        )
        Spacer(Modifier.height(12.dp))
    }
}
