/*
 * Static learning screen: each title and body resource pair in sections becomes one TextCard, in
 * list order, under the ScreenFrame header.
 */
package com.welreno.presentation.learn

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.presentation.home.TextCard

/**
 * Pairs of title and body string ids; each pair is one card.
 */
private val sections = listOf(
    R.string.learn_1_title to R.string.learn_1_body,
    R.string.learn_2_title to R.string.learn_2_body,
    R.string.learn_3_title to R.string.learn_3_body,
    R.string.learn_4_title to R.string.learn_4_body,
)

@Composable
fun LearnScreen(onBack: () -> Unit) {
    ScreenFrame(stringResource(R.string.learn_title), onBack) {
        items(sections) { (title, body) -> TextCard(stringResource(title), stringResource(body)) }
    }
}
