package com.welreno

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.welreno.data.local.SessionDataStore
import com.welreno.data.local.WhyPreferences
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun firstRunWalksTheOnboardingStepsToHome() {
        Backend
        blocking { WhyPreferences(app).setReasons(emptyList()) }
        launchApp(onboardingDone = false)
        compose.tap(str(R.string.ob_welcome_start))

        compose.onNodeWithText(str(R.string.ob_step_of, 1, 6)).assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("Pagar as dívidas")
        compose.tap(str(R.string.common_add))
        compose.tap(str(R.string.ob_next))
        for ((step, title) in listOf(2 to R.string.ob_overlay_title, 3 to R.string.ob_a11y_title, 4 to R.string.ob_admin_title, 5 to R.string.ob_battery_title)) {
            compose.onNodeWithText(str(R.string.ob_step_of, step, 6)).assertExists()
            compose.onNodeWithText(str(title)).assertExists()
            compose.tap(str(R.string.ob_continue_anyway))
        }
        compose.onNodeWithText(str(R.string.ob_partner_title)).assertExists()
        compose.tap(str(R.string.ob_skip_for_now))

        compose.waitForText(str(R.string.home_link_protection))
        assertTrue(blocking { SessionDataStore(app).onboardingFinished.first() })
        assertEquals(listOf("Pagar as dívidas"), blocking { WhyPreferences(app).reasons.first() })
    }

    @Test
    fun laterStartsOpenHome() {
        launchApp(onboardingDone = true)
        compose.onNodeWithText(str(R.string.home_link_protection)).assertExists()
        compose.onNodeWithText(str(R.string.ob_welcome_start)).assertDoesNotExist()
    }
}
