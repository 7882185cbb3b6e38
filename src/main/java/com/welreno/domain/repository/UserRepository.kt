package com.welreno.domain.repository

import com.welreno.data.local.Commitment
import com.welreno.data.local.HomeData

/** The user's data on the server. */
interface UserRepository {
    suspend fun getHome(): HomeData
    suspend fun saveWhy(reasons: List<String>)
    suspend fun savePlan(steps: List<String>)
    suspend fun saveProsContras(pros: List<String>, contras: List<String>)
    /** null when the challenge was cleared. */
    suspend fun saveReto(commitment: Commitment?)
    suspend fun sendReport(text: String)
    /** Tells the server that [change] goes off at [at], so the partner is warned. */
    suspend fun warnDisable(change: String, at: Long)
}
