/*
 * Holds the send state of one report. send ignores blank text or a second call while one is
 * running, clears the failure flag and posts the trimmed text, then sets sent or failed from the
 * outcome and clears sending.
 */
package com.welreno.presentation.feedback

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.domain.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FeedbackViewModel @Inject constructor(
    private val userRepository: UserRepository,
) : ViewModel() {

    var sending by mutableStateOf(false)
        private set
    var sent by mutableStateOf(false)
        private set
    var failed by mutableStateOf(false)
        private set

    fun send(text: String) {
        if (text.isBlank() || sending) return
        // Set before the coroutine starts, so a quick second tap already hits the guard above.
        sending = true
        failed = false
        viewModelScope.launch {
            val result = runCatching { userRepository.sendReport(text.trim()) }
            sent = result.isSuccess
            failed = result.isFailure
            sending = false
        }
    }
}
