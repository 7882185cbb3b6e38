package com.welreno.data.remote

import com.welreno.data.local.Commitment
import com.welreno.data.local.HomeCachePreferences
import com.welreno.data.local.HomeData
import com.welreno.domain.repository.UserRepository
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class HttpUserRepository @Inject constructor(
    private val api: ApiClient,
    private val homeCache: HomeCachePreferences,
) : UserRepository {

    /** Fresh home data, kept in the cache for the next start. */
    override suspend fun getHome(): HomeData {
        val home = HomeData.fromJson(api.request("GET", "home").toString())
        homeCache.save(home)
        return home
    }

    override suspend fun saveWhy(reasons: List<String>) {
        api.request("PUT", "why", JSONObject().put("reasons", JSONArray(reasons)))
    }

    override suspend fun savePlan(steps: List<String>) {
        api.request("PUT", "plan", JSONObject().put("steps", JSONArray(steps)))
    }

    override suspend fun saveProsContras(pros: List<String>, contras: List<String>) {
        api.request("PUT", "pros-contras", JSONObject().put("pros", JSONArray(pros)).put("contras", JSONArray(contras)))
    }

    override suspend fun saveReto(commitment: Commitment?) {
        if (commitment == null) {
            api.request("DELETE", "reto")
        } else {
            api.request(
                "PUT", "reto",
                JSONObject().put("target", commitment.target).put("reason", commitment.reason)
                    .put("startedAt", commitment.startedAt),
            )
        }
    }

    override suspend fun sendReport(text: String) {
        api.request("POST", "reports", JSONObject().put("text", text))
    }

    override suspend fun warnDisable(change: String, at: Long) {
        api.request("POST", "protection/disable", JSONObject().put("change", change).put("at", at))
    }
}
