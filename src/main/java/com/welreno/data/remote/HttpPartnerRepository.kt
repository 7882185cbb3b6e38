package com.welreno.data.remote

import com.welreno.data.local.Partner
import com.welreno.data.local.PartnerPreferences
import com.welreno.domain.repository.PartnerRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/** The server sends the invitation; the device keeps who was invited once the server took it. */
@Singleton
class HttpPartnerRepository @Inject constructor(
    private val api: ApiClient,
    private val prefs: PartnerPreferences,
) : PartnerRepository {

    override val partner: Flow<Partner?> = prefs.partner

    override suspend fun invite(name: String, email: String) {
        api.request("POST", "partner", JSONObject().put("name", name).put("email", email))
        prefs.save(Partner(name, email))
    }

    override suspend fun remove() {
        api.request("DELETE", "partner")
        prefs.clear()
    }

    override suspend fun partnerName(): String? = prefs.partner.first()?.name
}
