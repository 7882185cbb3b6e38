/*
 * Reusable card for a list of short texts: each entry has a remove button, an empty list shows a
 * placeholder, and a single-line field with an add button sits below. The card keeps only the
 * typed input. The entries belong to the caller, who must update them in onAdd and onRemove for
 * any change to show.
 */
package com.welreno.presentation.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welreno.R
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary
import com.welreno.ui.theme.textTertiary

/** A card listing stored texts, each removable, with a field to add one more. */
@Composable
fun EditableListCard(
    title: String,
    entries: List<String>,
    hint: String,
    onAdd: (String) -> Unit,
    onRemove: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Saveable, so text typed but not yet added survives recreation.
    var input by rememberSaveable { mutableStateOf("") }
    GlassCard(modifier.fillMaxWidth()) {
        Text(title, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        // The placeholder and the loop exclude each other, since an empty list draws no rows.
        if (entries.isEmpty()) {
            Text(stringResource(R.string.common_empty), color = textTertiary, fontSize = 14.sp)
        }
        entries.forEachIndexed { index, entry ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("• $entry", color = textSecondary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                // Passes the position in the current entries, so the caller removes by index
                // rather than by text, which also tells duplicates apart.
                IconButton(onClick = { onRemove(index) }) {
                    Icon(Icons.Rounded.Close, stringResource(R.string.common_remove), tint = textTertiary)
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = input,
            onValueChange = { input = it },
            label = { Text(hint) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        // The button is enabled only for non-blank input, so onAdd always gets a non-empty trimmed
        // string: for example, "  walk " arrives as "walk". The field is then cleared.
        GradientButton(
            stringResource(R.string.common_add),
            { onAdd(input.trim()); input = "" },
            Modifier.fillMaxWidth(),
            enabled = input.isNotBlank(),
        )
    }
}
