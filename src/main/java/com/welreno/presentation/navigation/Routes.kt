package com.welreno.presentation.navigation

/**
 * Single source of truth for all navigation destination routes.
 *
 * Every string in this object must match exactly what is used in both
 * WelreNoNavHost (NavHost) and any caller that invokes
 * NavController.navigate(Routes.*).
 */
object Routes {
    // Main app screens
    const val HOME = "home"
    /**
     * Destinations match these strings exactly, so renaming a value breaks every navigate call and
     * popUpTo that uses it.
     */
    const val REPORT = "report"
    const val ACTIVATION = "activation"
    const val PROTECTION = "protection"
    const val PLAN = "plan"
    const val PROSCONS = "proscons"
    const val STATS = "stats"
    const val RETO = "reto"
    const val PARTNER = "partner"
    const val SETTINGS = "settings"
    const val DIARY = "diary"
    const val SLIP = "slip"
    const val MY_WHY = "my_why"

    // Hub destinations
    const val MENTE = "mente"
    const val LEARN = "learn"
    const val CUIDA = "cuida"

    // Onboarding screens
    const val ONBOARDING_WELCOME = "onboarding_welcome"
    const val ONBOARDING_WHY = "onboarding_why"
    const val ONBOARDING_OVERLAY = "onboarding_overlay"
    /**
     * OverlayScreenRoute writes this value as a literal, so a change here must be made there too.
     */
    const val ONBOARDING_ACCESSIBILITY = "onboarding_accessibility"
    /**
     * Navigated to only when BuildConfig.SELF_LOCK is true.
     */
    const val ONBOARDING_DEVICE_ADMIN = "onboarding_device_admin"
    const val ONBOARDING_USAGE = "onboarding_usage"
    const val ONBOARDING_BATTERY = "onboarding_battery"
    const val ONBOARDING_PARTNER = "onboarding_partner"
}
