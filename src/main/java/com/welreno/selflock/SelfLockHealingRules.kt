/*
 * Pure mapping from three observed flags to a single healing action, used by SelfLockHealing.heal.
 */
package com.welreno.selflock

/** Qué curación aplicar según el estado observado. */
object SelfLockHealingRules {

    enum class Action { NONE, FINISH_RELEASE, REARM }

    /**
     * - Liberación en curso pero el dispositivo ya NO es admin → terminar la liberación.
     * - NO en liberación, es admin, pero las preferencias de armado están a cero → re-armar.
     * - Caso contrario, no tocar nada.
     */
    fun decide(adminActive: Boolean, releasing: Boolean, armed: Boolean): Action =
        when {
            // This is checked first, so armed does not matter here. Releasing while admin is still
            // active falls through to NONE.
            releasing && !adminActive -> Action.FINISH_RELEASE
            !releasing && adminActive && !armed -> Action.REARM
            else -> Action.NONE
        }
}
