/*
 * Builds the app's navigation graph: the onboarding routes (welcome, why, overlay, accessibility,
 * device admin, battery and partner), then home and the inner screens. Screens get navigation as
 * callbacks: back pops the stack, open pushes a route, and logout from settings clears the whole
 * stack back to welcome. Several routes go through destination classes that receive the controller
 * and are invoked with the composable's scope and back stack entry.
 */
package com.welreno.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.welreno.BuildConfig
import com.welreno.presentation.activation.ActivationScreen
import com.welreno.presentation.feedback.FeedbackScreen
import com.welreno.presentation.home.HomeScreen
import com.welreno.presentation.onboarding.OnboardingWhyScreen
import com.welreno.presentation.protection.ProtectionScreen
import com.welreno.presentation.reto.RetoScreen
import com.welreno.presentation.settings.SettingsScreen
import com.welreno.presentation.slip.SlipScreen

/**
 * Every destination of the app. [startDestination] is the onboarding welcome until onboarding
 * was finished, home after.
 */
@Composable
fun WelreNoNavHost(
    startDestination: String,
    navController: NavHostController = rememberNavController(),
) {
    // Why, overlay, accessibility, [device admin,] battery and partner; welcome has no number.
    val totalOnboardingSteps = if (BuildConfig.SELF_LOCK) 6 else 5
    // Shared by every screen that takes onBack; it pops one entry, whatever route is on top.
    val back: () -> Unit = { navController.popBackStack() }
    // Pushes the route on top of the current one, so back returns here. With no single-top option,
    // navigating to the route already on top adds another copy.
    val open: (String) -> Unit = { route -> navController.navigate(route) }

    // The destination classes are invoked directly: the Compose compiler gives them no generic
    // Function4 bridge, so handing one over as `content` fails at run time.
    NavHost(navController = navController, startDestination = startDestination) {
        composable(Routes.ONBOARDING_WELCOME) { WelcomeDestination(navController).invoke(this, it) }
        // Why is step 1, and its next button pushes overlay, so back from overlay returns here.
        composable(Routes.ONBOARDING_WHY) {
            OnboardingWhyScreen(
                currentStep = 1,
                totalSteps = totalOnboardingSteps,
                onNextClicked = { navController.navigate(Routes.ONBOARDING_OVERLAY) },
            )
        }
        // The remaining onboarding routes receive the same total as why.
        composable(Routes.ONBOARDING_OVERLAY) { OverlayScreenRoute(totalOnboardingSteps, navController).invoke(this, it) }
        composable(Routes.ONBOARDING_ACCESSIBILITY) { AccessibilityScreenRoute(totalOnboardingSteps, navController).invoke(this, it) }
        // Device admin is registered whether or not SELF_LOCK is set; only the total count depends
        // on it.
        composable(Routes.ONBOARDING_DEVICE_ADMIN) { DeviceAdminScreenRoute(totalOnboardingSteps, navController).invoke(this, it) }
        composable(Routes.ONBOARDING_BATTERY) { BatteryScreenRoute(totalOnboardingSteps, navController).invoke(this, it) }
        composable(Routes.ONBOARDING_PARTNER) { PartnerScreenRoute(totalOnboardingSteps, navController).invoke(this, it) }

        // Home takes only open and has no back callback.
        composable(Routes.HOME) { HomeScreen(onNavigate = open) }
        composable(Routes.REPORT) { FeedbackScreen(onBack = back) }
        composable(Routes.ACTIVATION) { ActivationScreen(onBack = back) }
        composable(Routes.PROTECTION) { ProtectionScreen(onBack = back) }
        composable(Routes.PLAN) { PlanDestination(navController).invoke(this, it) }
        composable(Routes.PROSCONS) { ProsContrasDestination(navController).invoke(this, it) }
        composable(Routes.STATS) { StatsDestination(navController).invoke(this, it) }
        composable(Routes.RETO) { RetoScreen(onBack = back) }
        composable(Routes.PARTNER) { PartnerManageDestination(navController).invoke(this, it) }
        // Settings gets one callback per screen it can open, and each pushes its route the same
        // way the home links do.
        composable(Routes.SETTINGS) {
            SettingsScreen(
                onBack = back,
                onOpenPartner = { open(Routes.PARTNER) },
                onOpenStats = { open(Routes.STATS) },
                onOpenProtection = { open(Routes.PROTECTION) },
                onOpenWhy = { open(Routes.MY_WHY) },
                onOpenSlip = { open(Routes.SLIP) },
                onOpenLearn = { open(Routes.LEARN) },
                onOpenPlan = { open(Routes.PLAN) },
                onOpenCuida = { open(Routes.CUIDA) },
                onOpenDiary = { open(Routes.DIARY) },
                onOpenMente = { open(Routes.MENTE) },
                onOpenProsCons = { open(Routes.PROSCONS) },
                onOpenReto = { open(Routes.RETO) },
                onOpenReport = { open(Routes.REPORT) },
                onLoggedOut = {
                    // The account is gone: onboarding starts over with nothing behind it.
                    navController.navigate(Routes.ONBOARDING_WELCOME) {
                        // Popping up to the graph itself, inclusive, removes every entry before
                        // welcome is pushed.
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                },
            )
        }
        composable(Routes.DIARY) { DiaryDestination(navController).invoke(this, it) }
        composable(Routes.SLIP) { SlipScreen(onBack = back) }
        composable(Routes.MY_WHY) { WhyDestination(navController).invoke(this, it) }

        // Mente, learn and cuida go through destination classes, as plan and stats do, rather than
        // calling their screens directly.
        composable(Routes.MENTE) { MenteClaraDestination(navController).invoke(this, it) }
        composable(Routes.LEARN) { LearnDestination(navController).invoke(this, it) }
        composable(Routes.CUIDA) { CuidaDestination(navController).invoke(this, it) }
    }
}
