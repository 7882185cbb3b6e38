package com.welreno.data.remote

import com.welreno.data.local.SessionDataStore
import com.welreno.domain.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HttpAuthRepository @Inject constructor(
    private val api: ApiClient,
    private val session: SessionDataStore,
) : AuthRepository {

    override suspend fun deleteAccount() {
        api.request("DELETE", "account")
        session.clear()
    }
}
