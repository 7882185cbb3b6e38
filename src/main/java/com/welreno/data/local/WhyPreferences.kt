package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** The user's reasons to stop. */
@Singleton
class WhyPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.whyStore
    val reasons: Flow<List<String>> = store.data.map { it[REASONS].toStringList() }
    suspend fun setReasons(reasons: List<String>) { store.edit { it[REASONS] = reasons.toJsonArray() } }
    private companion object { val REASONS = stringPreferencesKey("reasons") }
}
