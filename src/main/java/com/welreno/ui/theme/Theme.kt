package com.welreno.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

private val colors = darkColorScheme(
    primary = brand,
    secondary = amber,
    error = red,
    background = background,
    surface = surface,
    onBackground = textPrimary,
    onSurface = textPrimary,
)

@Composable
fun WelreNoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, content = content)
}
