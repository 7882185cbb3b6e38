/*
 * Daily check-in: the screen asks how the day went and offers one button per mood. A tap records
 * an entry through DiaryViewModel and swaps the buttons for the reply paired with that mood. The
 * stored entry count from the view model is shown underneath.
 */
package com.welreno.presentation.diary

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.ui.components.GlassCard
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

/** Answers to "how was today?"; each one the user picks leads to the matching reply. */
private val moods = listOf(
    R.string.diary_mood_good to R.string.diary_reply_good,
    R.string.diary_mood_urge to R.string.diary_reply_urge,
    R.string.diary_mood_hard to R.string.diary_reply_hard,
)

@Composable
fun DiaryScreen(
    onBack: () -> Unit,
    viewModel: DiaryViewModel = hiltViewModel(),
) {
    // Starts at 0 until the flow first emits, so the count can read zero for a moment on first
    // composition.
    val entries by viewModel.entries.collectAsState(0)
    // Holds the chosen reply's string id, with 0 meaning nothing chosen yet. Because it is
    // saveable, the buttons stay hidden once answered, and this screen offers no second entry even
    // after recreation.
    var reply by rememberSaveable { mutableStateOf(0) }

    ScreenFrame(stringResource(R.string.diary_title), onBack) {
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.diary_question), color = textPrimary, fontSize = 17.sp)
                Spacer(Modifier.height(8.dp))
                if (reply != 0) {
                    Text(stringResource(reply), color = brand, fontSize = 15.sp)
                } else {
                    moods.forEach { (label, answer) ->
                        OutlinedButton(
                            onClick = { viewModel.checkIn(); reply = answer },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(stringResource(label), color = textPrimary) }
                    }
                }
                Spacer(Modifier.height(12.dp))
                // The count is both the plural selector and the format argument, so for example 1
                // picks the singular form and prints 1.
                Text(pluralStringResource(R.plurals.diary_count, entries, entries), color = textSecondary, fontSize = 14.sp)
            }
        }
    }
}
