/*
 * Start screen: a greeting card with the clean-day count, a protection status card and one button
 * per entry in links, all inside ScreenFrame with no back button. Data comes from HomeViewModel.
 * Every button only reports a route through onNavigate and leaves the navigation itself to the
 * caller.
 */
package com.welreno.presentation.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welreno.R
import com.welreno.presentation.navigation.Routes
import com.welreno.ui.components.GlassCard
import com.welreno.ui.components.GradientButton
import com.welreno.ui.theme.amber
import com.welreno.ui.theme.brand
import com.welreno.ui.theme.textPrimary
import com.welreno.ui.theme.textSecondary

/** Links shown on the home screen, in order: label and route. */
private val links = listOf(
    R.string.home_link_plan to Routes.PLAN,
    R.string.home_link_proscons to Routes.PROSCONS,
    R.string.home_link_stats to Routes.STATS,
    R.string.home_link_reto to Routes.RETO,
    R.string.home_link_partner to Routes.PARTNER,
    R.string.home_link_diary to Routes.DIARY,
    R.string.home_link_slip to Routes.SLIP,
    R.string.home_link_why to Routes.MY_WHY,
    R.string.home_link_mente to Routes.MENTE,
    R.string.home_link_learn to Routes.LEARN,
    R.string.home_link_cuida to Routes.CUIDA,
    R.string.home_link_report to Routes.REPORT,
    R.string.home_link_activation to Routes.ACTIVATION,
    R.string.home_link_settings to Routes.SETTINGS,
)

@Composable
fun HomeScreen(
    onNavigate: (String) -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // Null until data is known, and each use below falls back: the greeting is hidden, the day
    // count reads 0 and the plus line is hidden.
    val home = viewModel.home
    ScreenFrame(stringResource(R.string.app_name), onBack = null) {
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                // A blank name hides the greeting in the same way as missing data.
                if (home != null && home.name.isNotBlank()) {
                    Text(stringResource(R.string.home_hello, home.name), color = textSecondary, fontSize = 14.sp)
                    Spacer(Modifier.height(6.dp))
                }
                // The count is both the plural selector and the format argument; with no data,
                // both are 0.
                Text(
                    pluralStringResource(R.plurals.home_days_clean, home?.daysClean ?: 0, home?.daysClean ?: 0),
                    color = textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold,
                )
                // Comparing with true turns the nullable result into false when home is null.
                if (home?.isPlus() == true) {
                    Spacer(Modifier.height(6.dp))
                    Text(stringResource(R.string.home_plus), color = brand, fontSize = 14.sp)
                }
            }
        }
        item {
            GlassCard(Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.home_protection_title), color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(6.dp))
                // The status follows the stored enabled flag collected by the view model, not the
                // permission checks used on the activation screen.
                if (viewModel.protectionEnabled) {
                    Text(stringResource(R.string.home_protection_on), color = brand, fontSize = 14.sp)
                } else {
                    Text(stringResource(R.string.home_protection_off), color = amber, fontSize = 14.sp)
                }
                Spacer(Modifier.height(8.dp))
                // The protection screen is reached only from this card; it is not in links.
                GradientButton(stringResource(R.string.home_link_protection), { onNavigate(Routes.PROTECTION) }, Modifier.fillMaxWidth())
            }
        }
        // Buttons follow the order of links, with each pair destructured into a label id and a
        // route.
        items(links) { (label, route) ->
            OutlinedButton(onClick = { onNavigate(route) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(label), color = textPrimary)
            }
        }
    }
}
