package com.welreno.data.local

import android.content.Context
import android.os.SystemClock
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.welreno.selflock.SelfUnlockClock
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
    /** The one place that decides the release: the elapsed time waited since the request, never the wall clock. */
    val releaseGranted: Flow<Boolean> = store.data.map { SelfUnlockClock.released((it[UNLOCK_AT] ?: 0L) > 0L, it[WAITED] ?: 0L) }
    /** The seal that SelfLockSetupRules.sealUpdate keeps in step with the armed lock. */
    val sealed: Flow<Boolean> = store.data.map { it[SEALED] ?: false }

    suspend fun setArmed(on: Boolean) { store.edit { it[ARMED] = on } }
    suspend fun setAdminEnrolled(on: Boolean) { store.edit { it[ADMIN] = on } }
    suspend fun setReleasing(on: Boolean) { store.edit { it[RELEASING] = on } }
    suspend fun setSealed(on: Boolean) { store.edit { it[SEALED] = on } }

    /** A new request (or none) starts the wait from zero, counted from now. */
    suspend fun setUnlockAt(at: Long) {
        store.edit {
            it[UNLOCK_AT] = at
            it[WAITED] = 0L
            it[WAIT_MARK] = SystemClock.elapsedRealtime()
        }
    }

    /** Adds the elapsed time since the last call to a requested release's wait; after a reboot the delta is negative and adds nothing. */
    suspend fun advanceUnlockWait() {
        store.edit {
            if ((it[UNLOCK_AT] ?: 0L) == 0L) return@edit
            val now = SystemClock.elapsedRealtime()
            it[WAITED] = SelfUnlockClock.advance(it[WAITED] ?: 0L, now - (it[WAIT_MARK] ?: now))
            it[WAIT_MARK] = now
        }
    }

    /** For callers without a coroutine (receivers): armed and not yet released. */
    fun blockingLocked(): Boolean = runBlocking { armed.first() && !releaseGranted.first() }
    fun blockingReleasing(): Boolean = runBlocking { releasing.first() }
    fun blockingSetAdminEnrolled(on: Boolean) = runBlocking { setAdminEnrolled(on) }

    private companion object {
        val ARMED = booleanPreferencesKey("selflock_armed")
        val ADMIN = booleanPreferencesKey("selflock_admin_enrolled")
        val RELEASING = booleanPreferencesKey("selflock_releasing")
        val UNLOCK_AT = longPreferencesKey("selflock_unlock_at")
        val WAITED = longPreferencesKey("selflock_unlock_waited")
        val WAIT_MARK = longPreferencesKey("selflock_unlock_mark")
        val SEALED = booleanPreferencesKey("selflock_sealed")
    }
}
