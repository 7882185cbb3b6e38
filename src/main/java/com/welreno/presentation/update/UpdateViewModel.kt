/*
 * Exposes update state and actions to the UI by delegating to UpdateManager. Check and update
 * calls each run as a coroutine in viewModelScope, so they are cancelled when the ViewModel is
 * cleared. dismiss calls the manager directly without launching.
 */
package com.welreno.presentation.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.update.LatestManifest
import com.welreno.data.update.UpdateManager
import com.welreno.data.update.UpdateState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Тонкий ViewModel обновлений: просто пробрасывает состояние и действия [UpdateManager]. */
@HiltViewModel
class UpdateViewModel @Inject constructor(
    private val manager: UpdateManager,
) : ViewModel() {

    /**
     * Same StateFlow instance as the manager's, so collectors see every manager change without
     * extra wiring here.
     */
    val state: StateFlow<UpdateState> = manager.state

    /** Тихая проверка обновлений. */
    fun checkSilently() = viewModelScope.launch { manager.checkSilently() }

    /** Явная проверка обновлений по запросу пользователя. */
    fun checkNow() = viewModelScope.launch { manager.checkNow() }

    /** Скачивает и устанавливает обновление, описанное в [manifest]. */
    fun update(manifest: LatestManifest) = viewModelScope.launch { manager.downloadAndInstall(manifest) }

    /** Сбрасывает текущее состояние обновления через manager. */
    fun dismiss() = manager.dismiss()
}
