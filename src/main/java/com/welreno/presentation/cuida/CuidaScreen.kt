/*
 * Static care screen: each title and body resource pair in sections becomes one TextCard, in list
 * order, below the shared ScreenFrame header.
 */
package com.welreno.presentation.cuida

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.presentation.home.TextCard

/**
 * Pairs of title and body string ids; adding a pair adds one more card.
 */
private val sections = listOf(
    R.string.cuida_1_title to R.string.cuida_1_body,
    R.string.cuida_2_title to R.string.cuida_2_body,
    R.string.cuida_3_title to R.string.cuida_3_body,
    R.string.cuida_4_title to R.string.cuida_4_body,
)

@Composable
fun CuidaScreen(onBack: () -> Unit) {
    ScreenFrame(stringResource(R.string.cuida_title), onBack) {
        items(sections) { (title, body) -> TextCard(stringResource(title), stringResource(body)) }
    }
}
