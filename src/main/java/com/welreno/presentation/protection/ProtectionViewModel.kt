/*
 * Holds the protection screen's state and turns the user's taps into writes on the protection and
 * self-lock preferences. Five coroutines started in init each copy their own part into the one
 * state object: the app list, the blocking switches, the pending disable, the self-lock flags and
 * the partner name. Writes go to the preferences and come back through those collectors. Turning
 * protection off goes through requestDisable, which stamps a deadline that the pending-disable
 * collector waits out before applying the changes.
 */
package com.welreno.presentation.protection

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.ProtectionChange
import com.welreno.data.local.ProtectionPreferences
import com.welreno.data.local.SelfLockPreferences
import com.welreno.domain.repository.PartnerRepository
import com.welreno.domain.repository.UserRepository
import com.welreno.selflock.SelfLock
import com.welreno.selflock.SelfUnlockClock
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** An installed app that has a launcher entry. */
data class AppInfo(val packageName: String, val label: String)

class ProtectionViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: ProtectionPreferences,
    private val selfLock: SelfLockPreferences,
    private val userRepository: UserRepository,
    private val partnerRepository: PartnerRepository,
) : ViewModel() {

    /**
     * Compose reads this snapshot state. Every writer copies the current value, so each collector
     * changes only its own fields and leaves the rest as they are.
     */
    var state by mutableStateOf(ProtectionUiState())
        private set

    init {
        viewModelScope.launch {
            // The package query runs off the main thread, and loadingApps stays at its default
            // until the list is in.
            val apps = withContext(Dispatchers.IO) { launchableApps() }
            state = state.copy(apps = apps, loadingApps = false)
        }
        viewModelScope.launch {
            // combine emits only once all four flows have given a value, then again on any change.
            combine(prefs.enabled, prefs.blockAdultContent, prefs.blockKeywords, prefs.blockedPackages) { on, adult, keywords, blocked ->
                state.copy(enabled = on, blockAdultContent = adult, blockKeywords = keywords, blocked = blocked)
            }.collect { state = it }
        }
        viewModelScope.launch {
            // collectLatest cancels a running delay when either value changes, so a new deadline
            // replaces the old wait instead of firing it.
            combine(prefs.pendingDisableAt, prefs.pendingChanges) { at, changes -> at to changes }
                .collectLatest { (at, changes) ->
                    state = state.copy(pendingDisableAt = at, pendingChanges = changes)
                    // The requested changes apply once the waiting time is over.
                    if (at > 0L) {
                        // A deadline already passed, as when the app comes back after the wait,
                        // gives a delay of 0 and applies at once. A deadline 900,000 ms ahead
                        // waits the full fifteen minutes.
                        delay((at - System.currentTimeMillis()).coerceAtLeast(0L))
                        prefs.applyPendingDisable()
                    }
                }
        }
        viewModelScope.launch {
            combine(selfLock.armed, selfLock.unlockAt, selfLock.releaseGranted) { armed, unlockAt, released ->
                Triple(armed, unlockAt, released)
            }.collect { (armed, unlockAt, released) ->
                state = state.copy(selfLockArmed = armed, selfLockUnlockAt = unlockAt, selfLockReleaseGranted = released)
            }
        }
        viewModelScope.launch {
            // If the lookup throws or gives null, partnerName keeps its default.
            runCatching { partnerRepository.partnerName() }.getOrNull()?.let { state = state.copy(partnerName = it) }
        }
    }

    fun toggleApp(packageName: String) {
        // The set is read from state at tap time. The tapped package is removed if present and
        // added otherwise, and the new set comes back through the collector.
        val blocked = state.blocked
        viewModelScope.launch {
            prefs.setBlockedPackages(if (packageName in blocked) blocked - packageName else blocked + packageName)
        }
    }

    fun setEnabled(on: Boolean) {
        // These three setters write at once with no waiting time; only requestDisable stamps a
        // deadline.
        viewModelScope.launch { prefs.setEnabled(on) }
    }

    fun setBlockAdultContent(on: Boolean) {
        viewModelScope.launch { prefs.setBlockAdultContent(on) }
    }

    fun setBlockKeywords(on: Boolean) {
        viewModelScope.launch { prefs.setBlockKeywords(on) }
    }

    /** Turning something off only starts the wait; nothing changes before [DISABLE_DELAY_MS]. */
    fun requestDisable(change: ProtectionChange) {
        viewModelScope.launch {
            // Refused while the self-lock holds, whatever the screen showed.
            if (selfLock.armed.first() && !selfLock.releaseGranted.first()) return@launch
            // For example, with now at 1,000,000 ms the deadline is 1,900,000 ms, and the
            // pending-disable collector waits until then.
            val at = System.currentTimeMillis() + DISABLE_DELAY_MS
            prefs.requestDisable(change, at)
            // The partner is warned through the server; offline, the wait goes on all the same.
            runCatching { userRepository.warnDisable(change.key, at) }
        }
    }

    fun cancelDisable() {
        viewModelScope.launch { prefs.cancelPendingDisable() }
    }

    fun armSelfLock() {
        viewModelScope.launch {
            // Any earlier unlock request is cleared before arming, so a new lock starts with no
            // wait running.
            selfLock.setUnlockAt(0L)
            selfLock.setArmed(true)
        }
    }

    /** Starts the 24 h wait before the self-lock can be released. */
    fun requestSelfUnlock() {
        // The deadline is stored as an absolute time, so the wait keeps counting while the app is
        // closed.
        viewModelScope.launch { selfLock.setUnlockAt(System.currentTimeMillis() + SelfUnlockClock.WAIT_MS) }
    }

    fun cancelSelfUnlock() {
        // This class uses 0 for no unlock requested, and armSelfLock sets the same value.
        viewModelScope.launch { selfLock.setUnlockAt(0L) }
    }

    /** Disarms after the wait: drops device admin first, marking the release so healing can finish it. */
    fun releaseSelfLock() {
        viewModelScope.launch {
            // Checked again here rather than trusting the screen.
            if (!selfLock.releaseGranted.first()) return@launch
            selfLock.setReleasing(true)
            // With no controller set, the safe call skips removal and the flags below are still
            // reset.
            SelfLock.controller?.removeDeviceAdmin()
            selfLock.setArmed(false)
            selfLock.setUnlockAt(0L)
            selfLock.setAdminEnrolled(false)
            // The releasing flag is cleared only after the other flags are written, so a stop
            // partway through leaves it set.
            selfLock.setReleasing(false)
        }
    }

    private fun launchableApps(): List<AppInfo> {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Only activities with a launcher entry are listed, and this app itself is left out. A
        // package with several launcher activities appears once, under its first one, and the list
        // is sorted by label without regard to case.
        return pm.queryIntentActivities(intent, 0)
            .map { it.activityInfo }
            .filter { it.packageName != context.packageName }
            .distinctBy { it.packageName }
            .map { AppInfo(it.packageName, it.loadLabel(pm).toString()) }
            .sortedBy { it.label.lowercase() }
    }

    /**
     * DISABLE_DELAY_MS is 15 × 60,000 = 900,000 ms.
     */
    companion object {
        /** Waiting time between asking to turn protection off and it going off. */
        const val DISABLE_DELAY_MS = 15 * 60_000L
    }
}
