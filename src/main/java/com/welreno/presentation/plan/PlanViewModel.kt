/*
 * Keeps plan steps in PlanPreferences and mirrors them into steps. add and remove each build a new
 * list from the current one. save writes that list locally and then tries the server.
 */
package com.welreno.presentation.plan

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.PlanPreferences
import com.welreno.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class PlanViewModel @Inject constructor(
    private val planPreferences: PlanPreferences,
    private val userRepository: UserRepository,
) : ViewModel() {

    var steps by mutableStateOf<List<String>>(emptyList())
        private set

    init {
        // The only place steps is assigned, so the screen always shows what the store last
        // emitted.
        viewModelScope.launch { planPreferences.steps.collect { steps = it } }
    }

    fun add(step: String) {
        // Blank text is dropped; other text is stored as given, without trimming.
        if (step.isBlank()) return
        save(steps + step)
    }

    fun remove(index: Int) {
        // An index outside the list returns before any write.
        if (index !in steps.indices) return
        save(steps.filterIndexed { i, _ -> i != index })
    }

    // Stores locally first; the server copy is best effort.
    private fun save(list: List<String>) {
        viewModelScope.launch {
            planPreferences.setSteps(list)
            // Server errors are swallowed and do not undo the local write above.
            runCatching { userRepository.savePlan(list) }
        }
    }
}
