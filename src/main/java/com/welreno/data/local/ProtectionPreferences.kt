package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** A protection switch whose disabling waits for the delay; [key] is how it is stored. */
enum class ProtectionChange(val key: String) {
    MASTER("master"),
    ADULT_CONTENT("adult_content"),
    KEYWORDS("keywords"),
}

/** Protection switches, blocked apps and a pending (delayed) disable. */
@Singleton
class ProtectionPreferences @Inject constructor(@ApplicationContext context: Context) {

    private val store = context.protectionStore

    val enabled: Flow<Boolean> = store.data.map { it[KEY_ENABLED] ?: false }.distinctUntilChanged()
    val blockAdultContent: Flow<Boolean> = store.data.map { it[KEY_ADULT] ?: true }.distinctUntilChanged()
    val blockKeywords: Flow<Boolean> = store.data.map { it[KEY_KEYWORDS] ?: true }.distinctUntilChanged()
    val blockedPackages: Flow<Set<String>> = store.data.map { it[KEY_BLOCKED] ?: emptySet() }.distinctUntilChanged()

    /** When the pending disable takes effect (epoch ms); 0 when nothing is pending. */
    val pendingDisableAt: Flow<Long> = store.data.map { it[KEY_PENDING_AT] ?: 0L }.distinctUntilChanged()

    /** Keys of the [ProtectionChange]s waiting to be applied. */
    val pendingChanges: Flow<Set<String>> = store.data.map { it[KEY_PENDING_CHANGES] ?: emptySet() }.distinctUntilChanged()

    suspend fun setEnabled(on: Boolean) {
        store.edit { it[KEY_ENABLED] = on }
    }

    suspend fun setBlockAdultContent(on: Boolean) {
        store.edit { it[KEY_ADULT] = on }
    }

    suspend fun setBlockKeywords(on: Boolean) {
        store.edit { it[KEY_KEYWORDS] = on }
    }

    suspend fun setBlockedPackages(packages: Set<String>) {
        store.edit { it[KEY_BLOCKED] = packages }
    }

    /** Queues [change] to be applied at [at]; further requests join the same wait. */
    suspend fun requestDisable(change: ProtectionChange, at: Long) {
        store.edit {
            val current = it[KEY_PENDING_AT] ?: 0L
            if (current == 0L) it[KEY_PENDING_AT] = at
            it[KEY_PENDING_CHANGES] = (it[KEY_PENDING_CHANGES] ?: emptySet()) + change.key
        }
    }

    suspend fun cancelPendingDisable() {
        store.edit {
            it.remove(KEY_PENDING_AT)
            it.remove(KEY_PENDING_CHANGES)
        }
    }

    /** Applies the pending changes once their time has come; earlier calls do nothing. */
    suspend fun applyPendingDisable(now: Long = System.currentTimeMillis()) {
        store.edit {
            val at = it[KEY_PENDING_AT] ?: 0L
            if (at == 0L || now < at) return@edit
            val changes = it[KEY_PENDING_CHANGES] ?: emptySet()
            // No listed change means the whole protection, as the screen shows it.
            if (changes.isEmpty() || ProtectionChange.MASTER.key in changes) it[KEY_ENABLED] = false
            if (ProtectionChange.ADULT_CONTENT.key in changes) it[KEY_ADULT] = false
            if (ProtectionChange.KEYWORDS.key in changes) it[KEY_KEYWORDS] = false
            it.remove(KEY_PENDING_AT)
            it.remove(KEY_PENDING_CHANGES)
        }
    }

    private companion object {
        val KEY_ENABLED = booleanPreferencesKey("enabled")
        val KEY_ADULT = booleanPreferencesKey("block_adult_content")
        val KEY_KEYWORDS = booleanPreferencesKey("block_keywords")
        val KEY_BLOCKED = stringSetPreferencesKey("blocked_packages")
        val KEY_PENDING_AT = longPreferencesKey("pending_disable_at")
        val KEY_PENDING_CHANGES = stringSetPreferencesKey("pending_changes")
    }
}
