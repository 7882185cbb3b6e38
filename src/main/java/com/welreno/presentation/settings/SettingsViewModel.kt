package com.welreno.presentation.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.HomeCachePreferences
import com.welreno.data.local.LocalStatsPreferences
import com.welreno.data.local.PartnerPreferences
import com.welreno.data.local.SelfLockPreferences
import com.welreno.domain.repository.AuthRepository
import com.welreno.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val homeCache: HomeCachePreferences,
    private val stats: LocalStatsPreferences,
    private val partnerPreferences: PartnerPreferences,
    private val selfLock: SelfLockPreferences,
) : ViewModel() {

    /** Lecture synchrone depuis le cache (valeur persistee). */
    var isPlus by mutableStateOf(homeCache.blockingHomeData()?.isPlus() ?: false)
        private set

    /**
     * Verouillage auto -- true si le blocage est arme et n'a pas ete libere.
     */
    var selfLockLocked by mutableStateOf(false)
        private set

    init {
        viewModelScope.launch {
            // combine emits nothing until both flows have emitted once, so selfLockLocked stays
            // false until then.
            combine(selfLock.armed, selfLock.releaseGranted) { armed, released ->
                armed && !released
            }.collect { selfLockLocked = it }
        }
        // Observer le cache pour mettre a jour isPlus a chaque rafraichissement
        viewModelScope.launch {
            homeCache.homeData.collect { data ->
                isPlus = data?.isPlus() ?: false
            }
        }
        // Rafraichir les donnees home en arriere-plan
        viewModelScope.launch {
            // Failures are ignored and isPlus keeps its cached value.
            runCatching { userRepository.getHome() }
        }
    }

    /**
     * Suppression definitive -- coupee par Verouillage auto si arme (sauf liberation).
     */
    fun deleteAccount(onDone: () -> Unit, onBlocked: () -> Unit) {
        viewModelScope.launch {
            // Reads the flows directly instead of selfLockLocked, which stays false until the
            // combine has collected; blocked only while armed and not released.
            if (selfLock.armed.first() && !selfLock.releaseGranted.first()) {
                onBlocked()
                return@launch
            }
            // A failed deletion (no network, the server refuses) purges nothing and stays on the
            // screen, so the user can try again.
            if (runCatching { authRepository.deleteAccount() }.isFailure) return@launch
            // Purger les preferences locales (compteurs + partenaire)
            runCatching { stats.clear() }
            // Each clear is wrapped on its own, so a failure in one never skips the other or
            // onDone.
            runCatching { partnerPreferences.clear() }
            onDone()
        }
    }
}
