package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SelfLockPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.selfLockStore

    val armed: Flow<Boolean> = store.data.map { it[ARMED] ?: false }
    val adminEnrolled: Flow<Boolean> = store.data.map { it[ADMIN] ?: false }
    val releasing: Flow<Boolean> = store.data.map { it[RELEASING] ?: false }
    /** When a requested self-unlock may be done; 0 when none was asked. */
    val unlockAt: Flow<Long> = store.data.map { it[UNLOCK_AT] ?: 0L }
    val releaseGranted: Flow<Boolean> = unlockAt.map { it > 0L && System.currentTimeMillis() >= it }

    suspend fun setArmed(on: Boolean) { store.edit { it[ARMED] = on } }
    suspend fun setAdminEnrolled(on: Boolean) { store.edit { it[ADMIN] = on } }
    suspend fun setReleasing(on: Boolean) { store.edit { it[RELEASING] = on } }
    suspend fun setUnlockAt(at: Long) { store.edit { it[UNLOCK_AT] = at } }

    /** For callers without a coroutine (receivers): armed and not yet released. */
    fun blockingLocked(): Boolean = runBlocking { armed.first() && !releaseGranted.first() }
    fun blockingReleasing(): Boolean = runBlocking { releasing.first() }
    fun blockingSetAdminEnrolled(on: Boolean) = runBlocking { setAdminEnrolled(on) }

    private companion object {
        val ARMED = booleanPreferencesKey("selflock_armed")
        val ADMIN = booleanPreferencesKey("selflock_admin_enrolled")
        val RELEASING = booleanPreferencesKey("selflock_releasing")
        val UNLOCK_AT = longPreferencesKey("selflock_unlock_at")
    }
}
