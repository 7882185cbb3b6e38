package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** A challenge: [target] days without gambling, counted from [startedAt]. */
data class Commitment(val target: Int, val reason: String, val startedAt: Long)

@Singleton
class RetoPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.retoStore
    val commitment: Flow<Commitment?> = store.data.map { p ->
        p[TARGET]?.let { Commitment(it, p[REASON] ?: "", p[STARTED_AT] ?: 0L) }
    }

    suspend fun commit(target: Int, reason: String) {
        store.edit {
            it[TARGET] = target
            it[REASON] = reason.trim()
            it[STARTED_AT] = System.currentTimeMillis()
        }
    }

    suspend fun clear() { store.edit { it.clear() } }

    private companion object {
        val TARGET = intPreferencesKey("target")
        val REASON = stringPreferencesKey("reason")
        val STARTED_AT = longPreferencesKey("started_at")
    }
}
