/*
 * Lays out the settings screen: a back header, three card groups of rows, the version line and the
 * update dialog. It also starts a silent update check when first shown. The row groups come from
 * three builder functions, and each is called with its card's content scope. The dialog flags are
 * MutableState owned by the caller, so the rows set them and the caller's dialogs react.
 * settingsScreenLambda wraps SettingsScreen in a composable closure and invokes it with a composer
 * and change bits passed in from outside.
 */
package com.welreno.presentation.settings

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welreno.BuildConfig
import com.welreno.R
import com.welreno.presentation.update.UpdateDialog
import com.welreno.presentation.update.UpdateViewModel
import com.welreno.ui.components.GlassCard
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textTertiary

/** Settings list: header, the three row groups, the app version and the update dialog. */
@Composable
internal fun SettingsScreenContent(
    onBack: () -> Unit,
    onOpenDiary: () -> Unit,
    onOpenMente: () -> Unit,
    onOpenCuida: () -> Unit,
    onOpenReto: () -> Unit,
    onOpenPlan: () -> Unit,
    onOpenPartner: () -> Unit,
    onOpenProsCons: () -> Unit,
    onOpenLearn: () -> Unit,
    onOpenWhy: () -> Unit,
    onOpenSlip: () -> Unit,
    onOpenStats: () -> Unit,
    onOpenProtection: () -> Unit,
    onOpenReport: () -> Unit,
    model: SettingsViewModel,
    updateModel: UpdateViewModel,
    showLanguageDialog: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    showSelfLockDialog: MutableState<Boolean>,
    context: Context,
    currentLangName: String,
) {
    // The arguments are positional, so their order follows the builder's own parameters, not this
    // function's.
    val rows1 = SettingsScreenColumnContent1(
        onOpenWhy, onOpenPlan, onOpenCuida, onOpenDiary, onOpenStats, onOpenLearn,
        onOpenMente, onOpenProsCons, onOpenReto, onOpenPartner, onOpenProtection,
    )
    // The language row gets the dialog flag itself, so it can open the dialog by setting it.
    val rows2 = SettingsScreenColumnContent2(currentLangName, onOpenSlip, onOpenReport, updateModel, showLanguageDialog)
    val rows3 = SettingsScreenColumnContent3(model, showSelfLockDialog, showDeleteDialog)

    // Padding comes after verticalScroll, so it sits inside the scrolled content and scrolls with
    // it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 24.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.settings_back), tint = textPrimary)
            }
            Text(stringResource(R.string.settings_title), color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(16.dp))
        // Each group gets its own card, and the builder is called with the card's content
        // receiver.
        GlassCard(modifier = Modifier.fillMaxWidth()) { rows1(this) }
        Spacer(Modifier.height(16.dp))
        GlassCard(modifier = Modifier.fillMaxWidth()) { rows2(this) }
        Spacer(Modifier.height(16.dp))
        GlassCard(modifier = Modifier.fillMaxWidth()) { rows3(this) }
        Spacer(Modifier.height(20.dp))
        Text(
            stringResource(R.string.settings_version, BuildConfig.VERSION_NAME),
            color = textTertiary,
            fontSize = 12.sp,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
    }

    // A quiet look for a newer build each time settings opens; the dialog shows what it finds.
    LaunchedEffect(Unit) { updateModel.checkSilently() }
    // Always composed. It draws nothing while the update state is idle and shows whatever the
    // check started below reports.
    UpdateDialog(updateModel)
}

/**
 * Body of [SettingsScreenLambda3]: runs [SettingsScreen] with the captured arguments as a
 * (Composer, Int) function. The flags are the caller's change bits, which the Compose compiler
 * tracks by itself once the screen is called from source.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
internal fun settingsScreenLambda(
    onBack: () -> Unit,
    onOpenPartner: () -> Unit,
    onOpenStats: () -> Unit,
    onOpenProtection: () -> Unit,
    onOpenWhy: () -> Unit,
    onOpenSlip: () -> Unit,
    onOpenLearn: () -> Unit,
    onOpenPlan: () -> Unit,
    onOpenCuida: () -> Unit,
    onOpenDiary: () -> Unit,
    onOpenMente: () -> Unit,
    onOpenProsCons: () -> Unit,
    onOpenReto: () -> Unit,
    onOpenReport: () -> Unit,
    onLoggedOut: () -> Unit,
    model: SettingsViewModel,
    updateModel: UpdateViewModel,
    flags0: Int,
    flags1: Int,
    flags2: Int,
    composer: Composer,
    changed: Int,
) {
    // The closure captures every callback and both view models. SettingsScreen takes them by
    // position, so a change to either parameter list must be matched in the other.
    val screen: @Composable () -> Unit = {
        SettingsScreen(
            onBack, onOpenPartner, onOpenStats, onOpenProtection, onOpenWhy, onOpenSlip, onOpenLearn,
            onOpenPlan, onOpenCuida, onOpenDiary, onOpenMente, onOpenProsCons, onOpenReto, onOpenReport,
            onLoggedOut, model, updateModel,
        )
    }
    // A composable lambda is compiled to a (Composer, Int) function.
    (screen as (Composer, Int) -> Unit)(composer, changed)
}
