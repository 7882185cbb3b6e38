/*
 * Keeps the home screen's state. home starts from a blocking cache read so the first frame has
 * data, then follows the cache flow and is replaced by each successful server refresh.
 * protectionEnabled mirrors the stored flag and stays false until that flow first emits.
 */
package com.welreno.presentation.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.HomeCachePreferences
import com.welreno.data.local.HomeData
import com.welreno.data.local.ProtectionPreferences
import com.welreno.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val protectionPreferences: ProtectionPreferences,
    private val homeCache: HomeCachePreferences,
) : ViewModel() {

    /** Last home data known: the cache first, then each refresh. */
    var home by mutableStateOf(homeCache.blockingHomeData())
        private set

    var protectionEnabled by mutableStateOf(false)
        private set

    init {
        viewModelScope.launch { homeCache.homeData.collect { home = it } }
        viewModelScope.launch { protectionPreferences.enabled.collect { protectionEnabled = it } }
        // Started once on creation, after both collectors are launched, so fresh home data is
        // requested every time this view model is created.
        refresh()
    }

    /** Asks the server for fresh home data; on failure the cached data stays shown. */
    fun refresh() {
        viewModelScope.launch {
            runCatching { userRepository.getHome() }.onSuccess { home = it }
        }
    }
}
