package com.welreno.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** The support partner the user invited. */
data class Partner(val name: String, val email: String)

@Singleton
class PartnerPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val store = context.applicationContext.partnerStore
    val partner: Flow<Partner?> = store.data.map { p -> p[NAME]?.let { Partner(it, p[EMAIL] ?: "") } }
    suspend fun save(partner: Partner) {
        store.edit {
            it[NAME] = partner.name
            it[EMAIL] = partner.email
        }
    }
    suspend fun clear() { store.edit { it.clear() } }
    private companion object {
        val NAME = stringPreferencesKey("name")
        val EMAIL = stringPreferencesKey("email")
    }
}
