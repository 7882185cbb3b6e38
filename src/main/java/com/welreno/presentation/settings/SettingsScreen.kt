/*
 * Builds the settings screen: it forwards navigation callbacks and view models to
 * SettingsScreenContent inside AppBackground, then draws up to three dialogs on top, each shown
 * only while its flag is true. The three dialog flags live here and are handed down as
 * MutableState objects, so the content can open a dialog while this function draws it. Account
 * deletion passes through the view model, which either finishes with onLoggedOut or opens the
 * self-lock dialog. The language dialog saves the chosen tag through LocaleHelper and recreates
 * the activity. SettingRow and Divider are the shared row and separator pieces.
 */
package com.welreno.presentation.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.protection.SelfLockLockedDialog
import com.welreno.presentation.update.UpdateViewModel
import com.welreno.ui.components.AppBackground
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.red
import com.welreno.ui.theme.surface
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary
import com.welreno.ui.theme.textTertiary
import com.welreno.util.LocaleHelper

/**
 * Pantalla de ajustes: accesos a las secciones de la app, selección de idioma
 * y borrado de datos.
 */
@Composable
fun SettingsScreen(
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
    model: SettingsViewModel = hiltViewModel(),
    updateModel: UpdateViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Each flag is wrapped in remember, so it survives recomposition but starts false again
    // whenever this composable leaves and re-enters composition.
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showSelfLockDialog = remember { mutableStateOf(false) }
    val showLanguageDialog = remember { mutableStateOf(false) }
    // The tag is read once and kept for the composition, which is enough here because switching
    // language recreates the activity and so reads a fresh tag.
    val currentLangTag = remember { LocaleHelper.currentTag(context) }
    // If no supported entry has the current tag, the label falls back to the localized
    // system-language string instead of showing a raw tag.
    val currentLangName = LocaleHelper.SUPPORTED.firstOrNull { it.tag == currentLangTag }?.displayName
        ?: stringResource(R.string.settings_language_system)

    // The content goes first and the dialogs after it, so any open dialog is drawn over the
    // settings list.
    AppBackground {
        SettingsScreenContent(
            onBack = onBack,
            onOpenDiary = onOpenDiary,
            onOpenMente = onOpenMente,
            onOpenCuida = onOpenCuida,
            onOpenReto = onOpenReto,
            onOpenPlan = onOpenPlan,
            onOpenPartner = onOpenPartner,
            onOpenProsCons = onOpenProsCons,
            onOpenLearn = onOpenLearn,
            onOpenWhy = onOpenWhy,
            onOpenSlip = onOpenSlip,
            onOpenStats = onOpenStats,
            onOpenProtection = onOpenProtection,
            onOpenReport = onOpenReport,
            model = model,
            updateModel = updateModel,
            showLanguageDialog = showLanguageDialog,
            showDeleteDialog = showDeleteDialog,
            showSelfLockDialog = showSelfLockDialog,
            context = context,
            currentLangName = currentLangName,
        )
    }

    // Dismissing by tapping outside or pressing Cancel only clears the flag; nothing is deleted
    // unless the confirm button is pressed.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = { Text(stringResource(R.string.settings_delete_dialog_title)) },
            text = {
                Text(
                    stringResource(R.string.settings_delete_dialog_body),
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        // The delete dialog is closed first, so what follows is either the
                        // self-lock dialog or deletion plus logout, never both dialogs at once.
                        showDeleteDialog.value = false
                        // Con un auto-bloqueo vigente no se borran los datos.
                        model.deleteAccount(onDone = onLoggedOut, onBlocked = { showSelfLockDialog.value = true })
                    },
                    colors = androidx.compose.material3.ButtonDefaults.textButtonColors(contentColor = red),
                ) { Text(stringResource(R.string.settings_delete_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false }) {
                    Text(stringResource(R.string.settings_delete_cancel))
                }
            },
            containerColor = surface,
            titleContentColor = textPrimary,
            textContentColor = textSecondary,
        )
    }

    // The only code shown here that sets this flag is the onBlocked callback of deleteAccount, so
    // the dialog appears after a refused deletion.
    if (showSelfLockDialog.value) {
        SelfLockLockedDialog(
            onDismiss = { showSelfLockDialog.value = false },
            body = stringResource(R.string.settings_delete_selflock_body),
        )
    }

    if (showLanguageDialog.value) {
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { showLanguageDialog.value = false },
            title = { Text(stringResource(R.string.settings_language_dialog_title)) },
            text = {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Every supported language becomes one tappable line, and the current one is
                    // marked with the brand color and bold weight.
                    LocaleHelper.SUPPORTED.forEach { lang ->
                        val isCurrent = lang.tag == currentLangTag
                        Text(
                            text = lang.displayName,
                            modifier = Modifier.fillMaxWidth().clickable {
                                // The dialog closes on every tap, including a tap on the language
                                // already in use.
                                showLanguageDialog.value = false
                                // Choosing the active language does nothing more, which avoids a
                                // pointless recreate; a different tag is stored and the activity
                                // is rebuilt so its resources load in that locale. If the context
                                // is not an Activity, the cast gives null and recreate is skipped.
                                if (lang.tag != currentLangTag) {
                                    LocaleHelper.setLanguage(context, lang.tag)
                                    (context as? Activity)?.recreate()
                                }
                            }.padding(vertical = 14.dp),
                            color = if (isCurrent) brand else textPrimary,
                            fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal,
                            fontSize = 17.sp,
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showLanguageDialog.value = false }) {
                    // The close button reuses the delete dialog's cancel string.
                    Text(stringResource(R.string.settings_delete_cancel))
                }
            },
            containerColor = surface,
            titleContentColor = textPrimary,
        )
    }
}

/**
 * Draws one tappable, full-width settings entry: a 22dp icon, a 14dp gap, the title, an optional
 * trailing value and a chevron, with 14dp of vertical padding making the whole row the click
 * target.
 */
@Composable
internal fun SettingRow(
    icon: ImageVector,
    title: String,
    onClick: () -> Unit,
    color: Color = textPrimary,
    trailingValue: String? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon uses red only when the row color is exactly red; any other color changes the
        // title alone and leaves the icon in brand.
        Icon(
            icon,
            contentDescription = null,
            tint = if (color == red) red else brand,
            modifier = Modifier.size(22.dp),
        )
        Spacer(Modifier.width(14.dp))
        // Weight 1f makes the title fill the width the other items leave, which pushes the
        // trailing value and chevron to the end of the row.
        Text(title, color = color, fontSize = 16.sp, modifier = Modifier.weight(1f))
        // With a null value, nothing is drawn here and the chevron sits straight after the title.
        trailingValue?.let {
            Text(it, color = textTertiary, fontSize = 14.sp)
            Spacer(Modifier.width(6.dp))
        }
        Icon(Icons.Rounded.ChevronRight, contentDescription = null, tint = textTertiary)
    }
}

/**
 * Separates settings rows with a horizontal divider drawn in a fixed color, not the theme's
 * divider color.
 */
@Composable
internal fun Divider() {
    HorizontalDivider(color = Color(0x14FFFFFF))
}

/**
 * Opens the URL with an ACTION_VIEW intent; FLAG_ACTIVITY_NEW_TASK allows starting it from a
 * non-Activity context.
 */
private fun openUrl(context: Context, url: String) {
    // Any exception from startActivity, such as no app able to handle the URL, is caught by
    // runCatching and discarded, so the call then does nothing.
    runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
