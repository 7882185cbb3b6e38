package com.welreno.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// One DataStore per file; the delegates keep a single instance per process.
internal val Context.homeCacheStore: DataStore<Preferences> by preferencesDataStore("home_cache")
internal val Context.protectionStore: DataStore<Preferences> by preferencesDataStore("protection")
internal val Context.sessionStore: DataStore<Preferences> by preferencesDataStore("session")
internal val Context.whyStore: DataStore<Preferences> by preferencesDataStore("why")
internal val Context.planStore: DataStore<Preferences> by preferencesDataStore("plan")
internal val Context.prosContrasStore: DataStore<Preferences> by preferencesDataStore("pros_contras")
internal val Context.retoStore: DataStore<Preferences> by preferencesDataStore("reto")
internal val Context.statsStore: DataStore<Preferences> by preferencesDataStore("local_stats")
internal val Context.partnerStore: DataStore<Preferences> by preferencesDataStore("partner")
internal val Context.selfLockStore: DataStore<Preferences> by preferencesDataStore("self_lock")

/** Lists are kept as one JSON array string per key. */
internal fun List<String>.toJsonArray(): String = org.json.JSONArray(this).toString()

internal fun String?.toStringList(): List<String> {
    if (this == null) return emptyList()
    val array = org.json.JSONArray(this)
    return List(array.length()) { array.getString(it) }
}
