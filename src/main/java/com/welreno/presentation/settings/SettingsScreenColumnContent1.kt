/*
 * Renders the first group of settings entries: eleven rows, each pairing a rounded Material icon
 * and a localized title with one callback supplied at construction. A divider sits between
 * consecutive rows, but not before the first row or after the last. The class keeps no state of
 * its own. Each click goes straight to the caller's lambda, so whoever builds this object decides
 * what each row opens. Rows appear in the order they are written, and invoke, called from a
 * composable context, is the only entry point.
 */
package com.welreno.presentation.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoGraph
import androidx.compose.material.icons.rounded.Balance
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Lightbulb
import androidx.compose.material.icons.rounded.Psychology
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welreno.R

/**
 * Each constructor parameter drives exactly one row. Adding a row means adding a parameter here
 * and updating every place that constructs this class.
 */
internal class SettingsScreenColumnContent1(
    private val onOpenWhy: () -> Unit,
    private val onOpenPlan: () -> Unit,
    private val onOpenCuida: () -> Unit,
    private val onOpenDiary: () -> Unit,
    private val onOpenStats: () -> Unit,
    private val onOpenLearn: () -> Unit,
    private val onOpenMente: () -> Unit,
    private val onOpenProsCons: () -> Unit,
    private val onOpenReto: () -> Unit,
    private val onOpenPartner: () -> Unit,
    private val onOpenProtection: () -> Unit,
) {
    /**
     * Titles come from stringResource, which only works inside composition, so they are resolved
     * on each call rather than stored in the constructor.
     */
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        SettingRow(
            icon = Icons.Rounded.Favorite,
            title = stringResource(R.string.settings_my_why),
            onClick = onOpenWhy,
        )
        // Dividers appear only between rows. Removing a row also means removing one neighbouring
        // divider, or a doubled or trailing line is left behind.
        Divider()
        SettingRow(
            icon = Icons.Rounded.Bolt,
            title = stringResource(R.string.settings_plan),
            onClick = onOpenPlan,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.Spa,
            title = stringResource(R.string.settings_cuida),
            onClick = onOpenCuida,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.EditNote,
            title = stringResource(R.string.settings_diary),
            onClick = onOpenDiary,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.AutoGraph,
            title = stringResource(R.string.settings_stats),
            onClick = onOpenStats,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.Psychology,
            title = stringResource(R.string.settings_learn),
            onClick = onOpenLearn,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.Lightbulb,
            title = stringResource(R.string.settings_mente),
            onClick = onOpenMente,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.Balance,
            title = stringResource(R.string.settings_proscons),
            onClick = onOpenProsCons,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.Flag,
            title = stringResource(R.string.settings_reto),
            onClick = onOpenReto,
        )
        Divider()
        SettingRow(
            icon = Icons.Rounded.Groups,
            title = stringResource(R.string.settings_partner),
            onClick = onOpenPartner,
        )
        Divider()
        // This is the last row of the group and has no divider after it. Any separation from the
        // next group is left to the caller.
        SettingRow(
            icon = Icons.Rounded.Shield,
            title = stringResource(R.string.settings_protection),
            onClick = onOpenProtection,
        )
    }
}
