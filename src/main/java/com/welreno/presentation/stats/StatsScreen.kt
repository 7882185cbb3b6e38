/*
 * Shows four read-only counters from local stats, one card each, in the order blocks, urges
 * resisted, diary entries and slips.
 */
package com.welreno.presentation.stats

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.home.ScreenFrame
import com.welreno.ui.components.GlassCard
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.textSecondary

@Composable
fun StatsScreen(
    onBack: () -> Unit,
    viewModel: StatsViewModel = hiltViewModel(),
) {
    // Each counter reads 0 until its flow first emits.
    val blocks by viewModel.blocks.collectAsState(0)
    val urges by viewModel.urgesResisted.collectAsState(0)
    val diary by viewModel.diaryEntries.collectAsState(0)
    val slips by viewModel.slips.collectAsState(0)

    ScreenFrame(stringResource(R.string.stats_title), onBack) {
        item { StatRow(stringResource(R.string.stats_blocks), blocks) }
        item { StatRow(stringResource(R.string.stats_urges), urges) }
        item { StatRow(stringResource(R.string.stats_diary), diary) }
        item { StatRow(stringResource(R.string.stats_slips), slips) }
    }
}

/**
 * The label takes the remaining width with weight 1f, which pushes the value to the card's end
 * edge.
 */
@Composable
private fun StatRow(label: String, value: Int) {
    GlassCard(Modifier.fillMaxWidth()) {
        Row {
            Text(label, color = textSecondary, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Text(value.toString(), color = brand, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
    }
}
