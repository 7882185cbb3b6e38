package com.welreno.domain.repository

interface AuthRepository {
    /** Deletes the account on the server and forgets the session. */
    suspend fun deleteAccount()
}
