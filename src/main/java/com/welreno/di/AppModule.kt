/*
 * Tells Hilt which class to supply for each repository interface: wherever UserRepository,
 * PartnerRepository or AuthRepository is injected app-wide, the matching Http class from the
 * remote data package is built and handed over.
 */
package com.welreno.di

import com.welreno.data.remote.HttpAuthRepository
import com.welreno.data.remote.HttpPartnerRepository
import com.welreno.data.remote.HttpUserRepository
import com.welreno.domain.repository.AuthRepository
import com.welreno.domain.repository.PartnerRepository
import com.welreno.domain.repository.UserRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class AppModule {
    @Binds abstract fun userRepository(impl: HttpUserRepository): UserRepository
    @Binds abstract fun partnerRepository(impl: HttpPartnerRepository): PartnerRepository
    @Binds abstract fun authRepository(impl: HttpAuthRepository): AuthRepository
}
