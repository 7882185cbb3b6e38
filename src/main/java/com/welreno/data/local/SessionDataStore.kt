package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/** Onboarding progress and the session the server gave this device. */
@Singleton
class SessionDataStore @Inject constructor(@ApplicationContext context: Context) {

    private val store = context.sessionStore

    val onboardingFinished: Flow<Boolean> = store.data.map { it[KEY_ONBOARDING_DONE] ?: false }

    /** Token sent to the server with each call; null before the first sign-in. */
    val sessionToken: Flow<String?> = store.data.map { it[KEY_TOKEN] }

    val userId: Flow<String?> = store.data.map { it[KEY_USER_ID] }

    suspend fun setOnboardingFinished(done: Boolean) {
        store.edit { it[KEY_ONBOARDING_DONE] = done }
    }

    fun blockingOnboardingFinished(): Boolean = runBlocking { onboardingFinished.first() }

    suspend fun saveSession(userId: String, token: String) {
        store.edit {
            it[KEY_USER_ID] = userId
            it[KEY_TOKEN] = token
        }
    }

    suspend fun token(): String? = sessionToken.first()

    suspend fun clear() {
        store.edit { it.clear() }
    }

    private companion object {
        val KEY_ONBOARDING_DONE = booleanPreferencesKey("onboarding_finished")
        val KEY_TOKEN = stringPreferencesKey("token")
        val KEY_USER_ID = stringPreferencesKey("user_id")
    }
}
