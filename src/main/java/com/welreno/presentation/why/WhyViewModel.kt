package com.welreno.presentation.why

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.WhyPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class WhyViewModel @Inject constructor(
    private val whyPreferences: WhyPreferences,
) : ViewModel() {

    var reasons by mutableStateOf<List<String>>(emptyList())
        private set

    init {
        viewModelScope.launch { whyPreferences.reasons.collect { reasons = it } }
    }

    fun add(reason: String) {
        if (reason.isBlank()) return
        viewModelScope.launch { whyPreferences.setReasons(reasons + reason) }
    }

    fun remove(index: Int) {
        viewModelScope.launch { whyPreferences.setReasons(reasons.filterIndexed { i, _ -> i != index }) }
    }
}
