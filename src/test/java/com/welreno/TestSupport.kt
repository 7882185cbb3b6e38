package com.welreno

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welreno.data.local.SessionDataStore
import com.welreno.stubs.BackendStub
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

val app: Context get() = ApplicationProvider.getApplicationContext()

fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

fun <T> blocking(block: suspend () -> T): T = runBlocking { block() }

/** The app as its launcher starts it, onboarding finished or not. */
fun launchApp(onboardingDone: Boolean): ActivityScenario<MainActivity> {
    blocking { SessionDataStore(app).setOnboardingFinished(onboardingDone) }
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Brings the node with [text] into view, in a lazy list or a scrolling column, and clicks it. */
fun ComposeTestRule.tap(text: String) {
    // A list is scrolled only to find a node that is not composed yet (one in a dialog never is in it).
    val lists = onAllNodes(hasScrollToNodeAction())
    if (onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() && lists.fetchSemanticsNodes().isNotEmpty())
        runCatching { lists.onFirst().performScrollToNode(hasText(text)) }
    runCatching { onNodeWithText(text).performScrollTo() }
    onNodeWithText(text).click()
    waitForIdle()
}

/** Clicks through the semantics action, so a node at the window's edge is clicked too. */
fun SemanticsNodeInteraction.click() { performSemanticsAction(SemanticsActions.OnClick) }

/**
 * Waits (real time: the repositories call the stand-in server) until [condition] holds, running what the
 * coroutines hand back to the main thread, so that no DataStore edit is left waiting there when the test ends.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }

/** Waits up to 5 s until [condition] holds, for what services and the app write from their own threads. */
fun await(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5_000
    while (!condition() && System.currentTimeMillis() < deadline) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
}

/** The intents that started [service] since the test began (Robolectric records them, it does not run them). */
fun started(service: Class<*>): List<Intent> =
    shadowOf(app as Application).allStartedServices.filter { it.component?.className == service.name }

/** The backend stand-in from stubs/, on the port BuildConfig.API_BASE_URL names; one per test JVM. */
object Backend {
    val updates: Path = Files.createTempDirectory("updates")
    init { startBackend(updates) }
    fun token(): String = blocking { SessionDataStore(app).token() } ?: ""
    fun stored(path: String): String? = BackendStub.stored(token(), path)
}

/** Waits until a node with [text] shows (view models answer from coroutines). */
fun ComposeTestRule.waitForText(text: String) =
    waitFor { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/** Started from a daemon thread, so the server's dispatcher is a daemon too and the test JVM can end. */
private fun startBackend(folder: Path) =
    Thread { runCatching { BackendStub.start(8787, folder) } }.apply { isDaemon = true; start(); join() }
