/*
 * Shared layout of the inner screens: ScreenFrame places one LazyColumn on the app background and
 * adds a header item with an optional back arrow and the title. It then runs the caller's
 * LazyListScope block, so callers add their own item and items calls after the header. TextCard is
 * the plain title and body card that the text screens fill it with.
 */
package com.welreno.presentation.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welreno.R
import com.welreno.ui.components.AppBackground
import com.welreno.ui.components.GlassCard
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

/** Common frame of the inner screens: background, header with back button and a list body. */
@Composable
fun ScreenFrame(title: String, onBack: (() -> Unit)?, content: LazyListScope.() -> Unit) {
    AppBackground {
        // Items are spaced 12 dp apart, with 20 dp padding at the sides and 24 dp at top and
        // bottom; the header counts as an item too.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Home passes null, which drops the arrow and leaves the title flush left.
                    if (onBack != null) {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.common_back), tint = textPrimary)
                        }
                    }
                    Text(title, color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
            }
            // Added after the header, so the header is always the first item and scrolls away with
            // the content.
            content()
        }
    }
}

/** A card with a title and a body text. */
@Composable
fun TextCard(title: String, body: String, modifier: Modifier = Modifier) {
    GlassCard(modifier) {
        Text(title, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(body, color = textSecondary, fontSize = 14.sp, lineHeight = 21.sp)
    }
}
