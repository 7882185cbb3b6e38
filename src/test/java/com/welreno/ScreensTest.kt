/*
 * Runs each screen linked from home in the live app under Robolectric, starting from home with
 * onboarding finished. Each test checks what the screen shows and what its DataStore preferences
 * and the backend hold afterwards. A test first resets its own store, because stores outlive a
 * single test, then taps a home link and fills text fields by position. It then waits on the UI,
 * the store or the server. The waits go through waitFor and waitForText, which idle the main
 * looper so that coroutine writes land before the checks.
 */
package com.welreno

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.welreno.data.local.LocalStatsPreferences
import com.welreno.data.local.PartnerPreferences
import com.welreno.data.local.PlanPreferences
import com.welreno.data.local.ProsContrasPreferences
import com.welreno.data.local.RetoPreferences
import com.welreno.data.local.WhyPreferences
import com.welreno.stubs.BackendStub
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each screen opened from home in the running app; its actions change what it shows and keeps. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * An empty rule: launchApp starts the activity, not the rule, so the tests drive whatever
     * screen the app opens.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Referencing Backend starts the server before the app launches and calls it.
     */
    @Before fun home() {
        Backend
        launchApp(onboardingDone = true)
    }

    /**
     * Fields are chosen by position among the nodes that accept text, so index 0 is the first text
     * field on the current screen; a layout change shifts these indices.
     */
    private fun input(index: Int, text: String) {
        compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
    }

    @Test
    fun homeShowsTheServersFreePlanAndTheProtectionState() {
        // Zero clean days, formatted through the plural string, is the state of a fresh account.
        compose.waitForText(app.resources.getQuantityString(R.plurals.home_days_clean, 0, 0))
        compose.onNodeWithText(str(R.string.home_protection_off)).assertExists()
        // No plus entry on home means the account is on the free plan.
        compose.onNodeWithText(str(R.string.home_plus)).assertDoesNotExist()
        // A non-empty token means the app has opened a session on the server.
        compose.waitFor { Backend.token().isNotEmpty() }
    }

    @Test
    fun planStepsAreAddedKeptAndSent() {
        blocking { PlanPreferences(app).setSteps(emptyList()) }
        compose.tap(str(R.string.home_link_plan))
        input(0, "Ligar para um amigo")
        compose.tap(str(R.string.common_add))
        compose.waitForText("Ligar para um amigo")
        // The local store holds the step right after the tap, but the server copy arrives later,
        // so the server copy is waited for.
        assertEquals(listOf("Ligar para um amigo"), blocking { PlanPreferences(app).steps.first() })
        compose.waitFor { Backend.stored("plan")?.contains("Ligar para um amigo") == true }
    }

    @Test
    fun prosAndContrasAreKeptApart() {
        blocking { ProsContrasPreferences(app).save(emptyList(), emptyList()) }
        compose.tap(str(R.string.home_link_proscons))
        input(0, "Dinheiro para a família")
        // The screen has two Add buttons: the first adds to pros and the second, index 1, to
        // contras, matching text fields 0 and 1.
        compose.onAllNodesWithText(str(R.string.common_add)).onFirst().click()
        compose.waitForText("• Dinheiro para a família") // the list shows it, not only the field
        input(1, "Noites sem dormir")
        compose.onAllNodesWithText(str(R.string.common_add))[1].click()
        // Contras must hold only the second entry and pros only the first, so an entry filed under
        // the wrong list fails here.
        compose.waitFor { blocking { ProsContrasPreferences(app).contras.first() } == listOf("Noites sem dormir") }
        assertEquals(listOf("Dinheiro para a família"), blocking { ProsContrasPreferences(app).pros.first() })
        compose.waitFor { Backend.stored("pros-contras")?.contains("Noites sem dormir") == true }
    }

    @Test
    fun statsShowTheRecordedCounts() {
        // Two recorded blocks should show up as the count 2 on the stats screen.
        blocking { LocalStatsPreferences(app).clear(); LocalStatsPreferences(app).recordBlock(); LocalStatsPreferences(app).recordBlock() }
        compose.tap(str(R.string.home_link_stats))
        compose.onNodeWithText(str(R.string.stats_blocks)).assertExists()
        // This matches any node whose whole text is 2, not only the one beside the blocks label.
        compose.onNodeWithText("2").assertExists()
    }

    @Test
    fun retoCommitsShowsProgressAndEnds() {
        blocking { RetoPreferences(app).clear() }
        compose.tap(str(R.string.home_link_reto))
        // Field 0 takes the target and field 1 the reason, so the progress text reads 1 of 30.
        input(0, "30")
        input(1, "Pela minha filha")
        compose.tap(str(R.string.reto_commit))
        compose.waitForText(str(R.string.reto_progress, 1, 30))
        // The stored commitment keeps the target of 30 that was typed.
        assertEquals(30, blocking { RetoPreferences(app).commitment.first() }?.target)
        compose.waitFor { Backend.stored("reto")?.contains("Pela minha filha") == true }
        // Clearing brings back the commit button and removes the stored commitment, so commitment
        // reads null.
        compose.tap(str(R.string.reto_clear))
        compose.waitForText(str(R.string.reto_commit))
        assertNull(blocking { RetoPreferences(app).commitment.first() })
    }

    @Test
    fun partnerIsInvitedThroughTheServerAndRemoved() {
        blocking { PartnerPreferences(app).clear() }
        compose.tap(str(R.string.home_link_partner))
        // Field 0 takes the name and field 1 the email.
        input(0, "Ana")
        input(1, "ana@example.org")
        compose.tap(str(R.string.partner_invite))
        compose.waitForText(str(R.string.partner_remove))
        assertEquals("ana@example.org", blocking { PartnerPreferences(app).partner.first() }?.email)
        // The remove button appears only after the invite has gone through the server, so the
        // record is already stored there and needs no wait.
        assertTrue(Backend.stored("partner")!!.contains("ana@example.org"))
        compose.tap(str(R.string.partner_remove))
        compose.waitFor { blocking { PartnerPreferences(app).partner.first() } == null }
        // Removing the partner also deletes the server record, so stored returns null.
        assertNull(Backend.stored("partner"))
    }

    @Test
    fun whyReasonsAreKeptAndRemoved() {
        // Seeds one reason, so the list is not empty when the screen opens.
        blocking { WhyPreferences(app).setReasons(listOf("Minha saúde")) }
        compose.tap(str(R.string.home_link_why))
        compose.waitForText("Minha saúde")
        input(0, "Minhas dívidas")
        compose.tap(str(R.string.common_add))
        compose.waitForText("• Minhas dívidas")
        // The first remove button belongs to the seeded reason, so only the newly added one should
        // remain.
        compose.onAllNodesWithContentDescription(str(R.string.common_remove)).onFirst().click()
        compose.waitFor { blocking { WhyPreferences(app).reasons.first() } == listOf("Minhas dívidas") }
    }

    @Test
    fun diaryAnswersTheMoodAndCountsTheEntry() {
        blocking { LocalStatsPreferences(app).clear() }
        compose.tap(str(R.string.home_link_diary))
        // Choosing the urge mood shows its reply and adds one diary entry.
        compose.tap(str(R.string.diary_mood_urge))
        compose.waitForText(str(R.string.diary_reply_urge))
        compose.waitFor { blocking { LocalStatsPreferences(app).diaryEntries.first() } == 1 }
    }

    @Test
    fun slipRecordsUrgesAndSlips() {
        blocking { LocalStatsPreferences(app).clear() }
        compose.tap(str(R.string.home_link_slip))
        compose.tap(str(R.string.slip_resisted))
        compose.waitForText(str(R.string.slip_resisted_recorded))
        // The counts string is filled with 1 and 0: one urge resisted and no slip.
        compose.waitForText(str(R.string.slip_counts, 1, 0))
        assertEquals(1, blocking { LocalStatsPreferences(app).urgesResisted.first() })
    }

    @Test
    fun learnMenteCuidaAndActivationShowTheirCards() {
        // Each pair is a home link and the title of the first card its screen shows. After each
        // check the back button returns home, so the next link can be tapped.
        for ((link, card) in listOf(
            R.string.home_link_learn to R.string.learn_1_title,
            R.string.home_link_mente to R.string.mente_1_title,
            R.string.home_link_cuida to R.string.cuida_1_title,
            R.string.home_link_activation to R.string.activation_usage_title,
        )) {
            compose.tap(str(link))
            compose.onNodeWithText(str(card)).assertExists()
            compose.onNodeWithContentDescription(str(R.string.common_back)).click()
            compose.waitForIdle()
        }
    }

    @Test
    fun reportIsSentToTheServer() {
        compose.tap(str(R.string.home_link_report))
        input(0, "aposta-exemplo.bet")
        compose.tap(str(R.string.report_send))
        compose.waitForText(str(R.string.report_sent_title))
        // Reports are read from the stub by session token, and any stored report containing the
        // address passes.
        assertTrue(BackendStub.reports(Backend.token()).any { it.contains("aposta-exemplo.bet") })
    }
}
