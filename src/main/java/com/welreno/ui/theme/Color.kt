package com.welreno.ui.theme

import androidx.compose.ui.graphics.Color

val brand = Color(0xFF2EC4B6)
val amber = Color(0xFFFFB020)
val red = Color(0xFFE5484D)
val textPrimary = Color(0xFFF2F5F7)
val textSecondary = Color(0xFFB4BEC8)
val textTertiary = Color(0xFF7D8894)
val surface = Color(0xFF141B22)
val background = Color(0xFF0B1015)
val cardBorder = Color(0xFF2A3540)
