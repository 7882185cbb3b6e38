/*
 * Defines the callback through which SelfLock forwards accessibility events to a screen guard,
 * plus two optional hooks that default to doing nothing.
 */
package com.welreno.selflock

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * Guarda de pantalla. Se **registra** en [SelfLock]: el evento de a11y la llama con el servicio.
 */
interface ScreenGuard {
    fun onEvent(service: AccessibilityService, event: AccessibilityEvent)

    /** La propia app va a abrir un flujo de ajustes. */
    fun onOwnSettingsFlow() {}

    /** El servicio de accesibilidad se acaba de conectar. */
    fun onAccessibilityConnected() {}
}
