/*
 * Acts as a shared registry between the accessibility service and the app. Its forwarding methods
 * pass each call to the registered guard and do nothing while guard is null. Its volatile flags
 * are read by the guard to decide whether locking applies.
 */
package com.welreno.selflock

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * Punto de conexión desde el a11y y desde la app. Los componentes concretos se **registran**
 * aquí; cada punto entra aquí y delega, sin efecto si no hay nada registrado.
 */
object SelfLock {
    /** Guarda de pantalla registrada. */
    @Volatile var guard: ScreenGuard? = null

    /** Reenvía el evento de accesibilidad a la guarda registrada. */
    fun onAccessibilityEvent(service: AccessibilityService, event: AccessibilityEvent) {
        guard?.onEvent(service, event)
    }

    /** La propia app arranca un flujo que puede terminar en Ajustes legítimamente. */
    fun onOwnSettingsFlow() {
        guard?.onOwnSettingsFlow()
    }

    /** El servicio de accesibilidad se acaba de conectar. */
    fun onAccessibilityConnected() {
        guard?.onAccessibilityConnected()
    }

    /** Control de bloqueo registrado. */
    @Volatile var controller: LockController? = null

    /** Estado del canal a11y. */
    @Volatile var accessibilityConnected: Boolean = false

    /** ¿Activación satisfecha? Por defecto true = asume activo. */
    @Volatile var activationSatisfied: Boolean = true

    /** El onboarding terminó. */
    @Volatile var setupDone: Boolean = true
}
