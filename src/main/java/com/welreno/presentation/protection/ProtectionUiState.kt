/*
 * Holds the protection settings screen state as one immutable value: an app list, blocked
 * identifiers, filter toggles, partner name, and pending and self-lock fields whose times default
 * to 0.
 */
package com.welreno.presentation.protection

data class ProtectionUiState(
    val apps: List<AppInfo> = emptyList(),
    val blocked: Set<String> = emptySet(),
    val enabled: Boolean = false,
    val blockAdultContent: Boolean = true,
    val blockKeywords: Boolean = true,
    val loadingApps: Boolean = true,
    val partnerName: String? = null,
    val pendingDisableAt: Long = 0L,
    val pendingChanges: Set<String> = emptySet(),
    val selfLockArmed: Boolean = false,
    val selfLockUnlockAt: Long = 0L,
    val selfLockReleaseGranted: Boolean = false,
)
