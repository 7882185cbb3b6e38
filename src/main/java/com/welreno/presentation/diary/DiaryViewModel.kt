/*
 * Bridges the diary screen to LocalStatsPreferences: entries is the stored count flow, and checkIn
 * records one entry in viewModelScope without the caller waiting for it.
 */
package com.welreno.presentation.diary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.LocalStatsPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class DiaryViewModel @Inject constructor(
    private val stats: LocalStatsPreferences,
) : ViewModel() {
    val entries = stats.diaryEntries

    fun checkIn() {
        viewModelScope.launch { stats.recordDiaryEntry() }
    }
}
