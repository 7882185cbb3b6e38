package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/** What the server says about the user for the home screen. */
data class HomeData(val name: String, val plan: String, val daysClean: Int) {
    fun isPlus(): Boolean = plan == "plus"

    fun toJson(): String = JSONObject().put("name", name).put("plan", plan).put("daysClean", daysClean).toString()

    companion object {
        fun fromJson(json: String): HomeData = JSONObject(json).let {
            HomeData(it.optString("name"), it.optString("plan", "free"), it.optInt("daysClean"))
        }
    }
}

/** The last home data received, so home shows something before the server answers. */
@Singleton
class HomeCachePreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.homeCacheStore
    val homeData: Flow<HomeData?> = store.data.map { p -> p[HOME]?.let { runCatching { HomeData.fromJson(it) }.getOrNull() } }
    suspend fun save(data: HomeData) { store.edit { it[HOME] = data.toJson() } }
    fun blockingHomeData(): HomeData? = runBlocking { homeData.first() }
    private companion object { val HOME = stringPreferencesKey("home_cache") }
}
