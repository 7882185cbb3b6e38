package com.welreno.presentation.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welreno.R
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

/** Contenu de la carte affichée une fois le signalement envoyé. */
internal val reportSentContent: @Composable ColumnScope.() -> Unit = {
    Icon(Icons.Rounded.CheckCircle, contentDescription = null, modifier = Modifier.size(28.dp), tint = brand)
    Spacer(Modifier.height(12.dp))
    Text(stringResource(R.string.report_sent_title), color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
    Text(stringResource(R.string.report_sent_body), color = textSecondary, fontSize = 14.sp, lineHeight = 21.sp)
}

/** Libellé du bouton texte de repli par e-mail. */
internal val mailFallbackLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.report_mail_fallback), color = brand) }
