package com.welreno.data.remote

import com.welreno.BuildConfig
import com.welreno.data.local.SessionDataStore
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** JSON over HTTP to BuildConfig.API_BASE_URL; the first call opens an anonymous session. */
@Singleton
class ApiClient @Inject constructor(private val session: SessionDataStore) {

    suspend fun request(method: String, path: String, body: JSONObject? = null): JSONObject =
        withContext(Dispatchers.IO) {
            val token = session.token() ?: openSession()
            call(method, path, body, token)
        }

    private suspend fun openSession(): String {
        val answer = call("POST", "auth/anonymous", null, null)
        val token = answer.getString("token")
        session.saveSession(answer.getString("userId"), token)
        return token
    }

    private fun call(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        val connection = URL(BuildConfig.API_BASE_URL + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code for $method $path")
            val text = connection.inputStream.use { it.readBytes().decodeToString() }
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        } finally {
            connection.disconnect()
        }
    }

    private companion object { const val TIMEOUT_MS = 10_000 }
}
