/*
 * Pure boolean rules that decide whether the seal should change and whether setup counts as
 * finished.
 */
package com.welreno.selflock

/** Reglas puras del blindaje y el onboarding, separadas del contexto Android. */
object SelfLockSetupRules {

    /**
     * Cuándo "sellar" (true) o "liberar" (false) el sello: se sella si está armado, el onboarding
     * se completó y aún no está sellado; se libera si ya no está armado pero sigue sellado.
     * Devuelve null cuando ya está como corresponde (no hay nada que hacer).
     */
    fun sealUpdate(onboardingDone: Boolean, armed: Boolean, sealed: Boolean): Boolean? = when {
        // Example: armed, onboarding done and not sealed gives true. Armed with onboarding pending
        // gives null, so sealing waits for onboarding; unsealing ignores onboardingDone.
        armed && onboardingDone && !sealed -> true
        !armed && sealed -> false
        else -> null
    }

    /**
     * Configuración completa: el onboarding se completó, o el bloqueo está armado y sellado.
     */
    fun setupDone(onboardingDone: Boolean, armed: Boolean, sealed: Boolean): Boolean =
        onboardingDone || (armed && sealed)
}
