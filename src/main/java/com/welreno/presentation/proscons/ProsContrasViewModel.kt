/*
 * Holds pros and contras from ProsContrasPreferences as two collected lists and saves every edit
 * as a pair. Each change builds a new version of one list and passes the other list to save
 * unchanged. save writes both lists locally and then tries the server.
 */
package com.welreno.presentation.proscons

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welreno.data.local.ProsContrasPreferences
import com.welreno.domain.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class ProsContrasViewModel @Inject constructor(
    private val prefs: ProsContrasPreferences,
    private val userRepository: UserRepository,
) : ViewModel() {

    var pros by mutableStateOf<List<String>>(emptyList())
        private set
    var contras by mutableStateOf<List<String>>(emptyList())
        private set

    init {
        // Two separate collectors, one per flow, so each list updates on its own emissions.
        viewModelScope.launch { prefs.pros.collect { pros = it } }
        viewModelScope.launch { prefs.contras.collect { contras = it } }
    }

    /**
     * Blank text is ignored; other text is appended as given.
     */
    fun addPro(text: String) { if (text.isNotBlank()) save(pros + text, contras) }
    fun addContra(text: String) { if (text.isNotBlank()) save(pros, contras + text) }
    /**
     * An index outside the list leaves it unchanged, but the pair is still saved.
     */
    fun removePro(index: Int) = save(pros.filterIndexed { i, _ -> i != index }, contras)
    fun removeContra(index: Int) = save(pros, contras.filterIndexed { i, _ -> i != index })

    // Stores locally first; the server copy is best effort.
    private fun save(newPros: List<String>, newContras: List<String>) {
        viewModelScope.launch {
            prefs.save(newPros, newContras)
            runCatching { userRepository.saveProsContras(newPros, newContras) }
        }
    }
}
