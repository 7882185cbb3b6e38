/*
 * Passes the slip and urge counters straight through from local stats. It records each event in a
 * coroutine tied to the view model, so the screen can call it without suspending.
 */
package com.welreno.presentation.slip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.LocalStatsPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SlipViewModel @Inject constructor(
    private val stats: LocalStatsPreferences,
) : ViewModel() {
    val slips = stats.slips
    val urgesResisted = stats.urgesResisted

    fun recordSlip() {
        viewModelScope.launch { stats.recordSlip() }
    }

    fun recordUrgeResisted() {
        viewModelScope.launch { stats.recordUrgeResisted() }
    }
}
