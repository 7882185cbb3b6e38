/*
 * Exposes the four local stats counters unchanged, for the stats screen to collect.
 */
package com.welreno.presentation.stats

import androidx.lifecycle.ViewModel
import com.welreno.data.local.LocalStatsPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class StatsViewModel @Inject constructor(
    stats: LocalStatsPreferences,
) : ViewModel() {
    val blocks = stats.blocks
    val urgesResisted = stats.urgesResisted
    val diaryEntries = stats.diaryEntries
    val slips = stats.slips
}
