package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** The steps of the user's plan for an urge. */
@Singleton
class PlanPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.planStore
    val steps: Flow<List<String>> = store.data.map { it[STEPS].toStringList() }
    suspend fun setSteps(steps: List<String>) { store.edit { it[STEPS] = steps.toJsonArray() } }
    private companion object { val STEPS = stringPreferencesKey("steps") }
}
