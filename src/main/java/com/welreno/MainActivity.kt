package com.welreno

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.welreno.data.local.SessionDataStore
import com.welreno.presentation.navigation.Routes
import com.welreno.presentation.navigation.WelreNoNavHost
import com.welreno.ui.theme.WelreNoTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var session: SessionDataStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once: onboarding until it was finished, home after.
        val startDestination = if (session.blockingOnboardingFinished()) Routes.HOME else Routes.ONBOARDING_WELCOME
        setContent {
            WelreNoTheme {
                WelreNoNavHost(startDestination = startDestination)
            }
        }
    }
}
