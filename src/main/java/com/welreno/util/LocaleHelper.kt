/*
 * The app's language: the tag chosen in Settings (blank = system language), stored and applied
 * through LocaleManager on API 33+ or the resources configuration before that.
 */
package com.welreno.util

import android.app.LocaleManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LocaleHelper {

    class Language(val tag: String, val displayName: String)

    /** Idiomas con textos en la app. */
    val SUPPORTED = listOf(Language("pt-BR", "Português (Brasil)"))

    private const val PREFS = "locale"
    private const val KEY_TAG = "tag"

    /** Etiqueta elegida; vacía = idioma del sistema. */
    fun currentTag(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TAG, "") ?: ""

    fun setLanguage(context: Context, tag: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TAG, tag).apply()
        val locales = if (tag.isBlank()) LocaleList.getEmptyLocaleList() else LocaleList.forLanguageTags(tag)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getSystemService(LocaleManager::class.java)?.applicationLocales = locales
        } else {
            val chosen = if (tag.isBlank()) Resources.getSystem().configuration.locales else locales
            Locale.setDefault(chosen[0])
            for (res in listOf(context.resources, context.applicationContext.resources)) {
                val config = res.configuration
                config.setLocales(chosen)
                @Suppress("DEPRECATION")
                res.updateConfiguration(config, res.displayMetrics)
            }
        }
    }
}
