/*
 * Exposes the stored commitment as Compose state and writes changes through RetoPreferences, then
 * copies the stored value to UserRepository. Commit and clear each update preferences and call
 * sync in the same coroutine, so sync starts only after the write returns.
 */
package com.welreno.presentation.reto

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.Commitment
import com.welreno.data.local.RetoPreferences
import com.welreno.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RetoViewModel @Inject constructor(
    private val retoPreferences: RetoPreferences,
    private val userRepository: UserRepository
) : ViewModel() {

    var commitment by mutableStateOf<Commitment?>(null)
        private set

    init {
        viewModelScope.launch {
            // Every emission, including null, replaces commitment, so changes from commit and
            // clear reach the UI through this collector.
            retoPreferences.commitment.collect { commitment = it }
        }
    }

    fun commit(target: Int, reason: String) {
        // Targets of zero or below return without writing or syncing.
        if (target <= 0) return
        viewModelScope.launch {
            retoPreferences.commit(target, reason)
            sync()
        }
    }

    fun clear() {
        viewModelScope.launch {
            retoPreferences.clear()
            sync()
        }
    }

    // Pushes the stored commitment to the repository; failures are ignored.
    private suspend fun sync() {
        runCatching {
            val current = retoPreferences.commitment.first()
            userRepository.saveReto(current)
        }
    }
}
