package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** The user's pros and cons of stopping. */
@Singleton
class ProsContrasPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.prosContrasStore
    val pros: Flow<List<String>> = store.data.map { it[PROS].toStringList() }
    val contras: Flow<List<String>> = store.data.map { it[CONTRAS].toStringList() }
    suspend fun save(pros: List<String>, contras: List<String>) {
        store.edit {
            it[PROS] = pros.toJsonArray()
            it[CONTRAS] = contras.toJsonArray()
        }
    }
    private companion object {
        val PROS = stringPreferencesKey("pros")
        val CONTRAS = stringPreferencesKey("contras")
    }
}
