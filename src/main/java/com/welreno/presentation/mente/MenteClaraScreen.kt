/*
 * Static screen of text cards: every title and body resource pair in sections becomes one
 * TextCard, in the order listed, below the ScreenFrame header.
 */
package com.welreno.presentation.mente

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.presentation.home.TextCard

/**
 * Pairs of title and body string ids; one card is drawn for each pair.
 */
private val sections = listOf(
    R.string.mente_1_title to R.string.mente_1_body,
    R.string.mente_2_title to R.string.mente_2_body,
    R.string.mente_3_title to R.string.mente_3_body,
    R.string.mente_4_title to R.string.mente_4_body,
)

@Composable
fun MenteClaraScreen(onBack: () -> Unit) {
    ScreenFrame(stringResource(R.string.mente_title), onBack) {
        items(sections) { (title, body) -> TextCard(stringResource(title), stringResource(body)) }
    }
}
