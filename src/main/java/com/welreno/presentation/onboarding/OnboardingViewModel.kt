/*
 * Backs the last onboarding step: it sends the partner invite and marks onboarding finished.
 * invitePartner ignores a second send while one is running and exposes sending and inviteFailed as
 * Compose state for the screen. It hands over to finish only when the invite succeeds. finish
 * turns protection on when usage access and overlay are both granted at that moment, then stores
 * the finished flag and calls the callback.
 */
package com.welreno.presentation.onboarding

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.ProtectionPreferences
import com.welreno.data.local.SessionDataStore
import com.welreno.domain.repository.PartnerRepository
import com.welreno.domain.repository.UserRepository
import com.welreno.util.canDrawOverlays
import com.welreno.util.hasUsageAccess
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

class OnboardingViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val partnerRepository: PartnerRepository,
    private val userRepository: UserRepository,
    private val session: SessionDataStore,
    private val protectionPreferences: ProtectionPreferences,
) : ViewModel() {

    /**
     * True from the start of an invite until the repository call returns or throws; the partner
     * screen disables its invite button while it is set.
     */
    var sending by mutableStateOf(false)
        private set

    /** True after an invite the server refused or could not take. */
    var inviteFailed by mutableStateOf(false)
        private set

    /** Sends the invite; onboarding only finishes when it went through. */
    fun invitePartner(name: String, email: String, onFinished: () -> Unit) {
        // A second tap while a send is in flight returns here instead of starting a parallel
        // invite.
        if (sending) return
        sending = true
        // Clears the message from an earlier failed attempt before trying again.
        inviteFailed = false
        viewModelScope.launch {
            // Any exception from invite counts as not sent. Name and email are trimmed here, so
            // the screen can pass the raw field text.
            val sent = runCatching { partnerRepository.invite(name.trim(), email.trim()) }.isSuccess
            sending = false
            // On success, onFinished is called only at the end of finish, after its own writes.
            if (sent) finish(onFinished) else inviteFailed = true
        }
    }

    /**
     * Marks onboarding finished and turns protection on when the permissions it needs were
     * granted during onboarding.
     */
    fun finish(onFinished: () -> Unit) {
        viewModelScope.launch {
            // Permissions are read at the moment of finishing, not remembered from earlier steps.
            // If either is missing, setEnabled is not called and protection stays as it was.
            if (hasUsageAccess(context) && canDrawOverlays(context)) protectionPreferences.setEnabled(true)
            // Runs after the protection write, and onFinished is called only after this flag is
            // written.
            session.setOnboardingFinished(true)
            onFinished()
        }
    }
}
