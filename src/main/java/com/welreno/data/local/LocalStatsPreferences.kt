package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** Counters kept on the device only. */
@Singleton
class LocalStatsPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.statsStore
    val blocks: Flow<Int> = count(BLOCKS)
    val urgesResisted: Flow<Int> = count(URGES)
    val diaryEntries: Flow<Int> = count(DIARY)
    val slips: Flow<Int> = count(SLIPS)

    suspend fun recordBlock() = add(BLOCKS)
    suspend fun recordUrgeResisted() = add(URGES)
    suspend fun recordDiaryEntry() = add(DIARY)
    suspend fun recordSlip() = add(SLIPS)
    suspend fun clear() { store.edit { it.clear() } }

    private fun count(key: Preferences.Key<Int>): Flow<Int> = store.data.map { it[key] ?: 0 }
    private suspend fun add(key: Preferences.Key<Int>) { store.edit { it[key] = (it[key] ?: 0) + 1 } }

    private companion object {
        val BLOCKS = intPreferencesKey("blocks")
        val URGES = intPreferencesKey("urges_resisted")
        val DIARY = intPreferencesKey("diary_entries")
        val SLIPS = intPreferencesKey("slips")
    }
}
