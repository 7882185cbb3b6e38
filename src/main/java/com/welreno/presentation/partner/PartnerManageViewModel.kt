/*
 * Mirrors the repository's partner flow into Compose state and runs invite and remove. Each action
 * sets failed from whether the repository call threw, so a later success clears an earlier
 * failure.
 */
package com.welreno.presentation.partner

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.Partner
import com.welreno.domain.repository.PartnerRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class PartnerManageViewModel @Inject constructor(
    private val repo: PartnerRepository,
) : ViewModel() {

    var partner by mutableStateOf<Partner?>(null)
        private set
    var failed by mutableStateOf(false)
        private set

    init {
        // Collects for the view model's life; partner stays null until the first emission.
        viewModelScope.launch { repo.partner.collect { partner = it } }
    }

    fun invite(name: String, email: String) {
        // Blank input returns early and leaves failed unchanged.
        if (name.isBlank() || email.isBlank()) return
        viewModelScope.launch {
            failed = runCatching { repo.invite(name.trim(), email.trim()) }.isFailure
        }
    }

    fun remove() {
        viewModelScope.launch {
            failed = runCatching { repo.remove() }.isFailure
        }
    }
}
