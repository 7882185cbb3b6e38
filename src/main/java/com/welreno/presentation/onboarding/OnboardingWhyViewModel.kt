/*
 * Holds the onboarding why-list, with WhyPreferences as the one place it is written. add and
 * remove write a new list to preferences, and the collector in init copies each stored list back
 * into reasons. saveAndContinue moves on first and then sends the current list to the server.
 */
package com.welreno.presentation.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.WhyPreferences
import com.welreno.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class OnboardingWhyViewModel @Inject constructor(
    private val whyPreferences: WhyPreferences,
    private val userRepository: UserRepository,
) : ViewModel() {

    var reasons by mutableStateOf<List<String>>(emptyList())
        private set

    init {
        // Collects for the view model's whole life; until the first emission, reasons is the empty
        // list.
        viewModelScope.launch { whyPreferences.reasons.collect { reasons = it } }
    }

    fun add(reason: String) {
        if (reason.isBlank()) return
        // reasons is not changed here; it updates when the stored list comes back through the
        // collector. The text is stored as given, without trimming.
        viewModelScope.launch { whyPreferences.setReasons(reasons + reason) }
    }

    fun remove(index: Int) {
        // Drops the entry at index. An index outside the list leaves the list unchanged, but the
        // list is still written.
        viewModelScope.launch { whyPreferences.setReasons(reasons.filterIndexed { i, _ -> i != index }) }
    }

    /** The reasons are already on the phone; the step moves on at once and the server copy follows. */
    fun saveAndContinue(onDone: () -> Unit) {
        onDone()
        // A failing server save is swallowed and leaves the stored reasons as they are.
        viewModelScope.launch { runCatching { userRepository.saveWhy(reasons) } }
    }
}
