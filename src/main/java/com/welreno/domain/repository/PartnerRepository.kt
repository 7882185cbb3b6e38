package com.welreno.domain.repository

import com.welreno.data.local.Partner
import kotlinx.coroutines.flow.Flow

/** The support partner: invited on the server, known on the device. */
interface PartnerRepository {
    val partner: Flow<Partner?>
    suspend fun invite(name: String, email: String)
    suspend fun remove()
    suspend fun partnerName(): String?
}
