/*
 * Reads the controller's admin status and the stored releasing and armed flags once each, asks
 * SelfLockHealingRules.decide which repair applies, and then writes the matching preferences. The
 * decision uses that snapshot, taken before any write.
 */
package com.welreno.selflock

import android.util.Log
import com.welreno.data.local.SelfLockPreferences
import kotlinx.coroutines.flow.first

/**
 * Auto-curación del estado del bloqueo:
 *
 *  · Si un proceso previo murió **durante** una liberación (`releasing`) y ya no es administrador,
 *    la termina (desarma y limpia las marcas).
 *  · Si el dispositivo sigue siendo **administrador de esta app** pero las preferencias de armado
 *    están a cero, las **reconstruye**.
 */
object SelfLockHealing {

    private const val TAG = "SelfLockHealing"

    /** Cura el estado. No hace nada si no hay controlador o si el estado no está roto. */
    suspend fun heal(prefs: SelfLockPreferences) {
        // Without a controller there is no admin status to compare against, so nothing is read or
        // written.
        val controller = SelfLock.controller ?: return
        val adminActive = controller.isDeviceAdminActive()
        val releasing = prefs.releasing.first()
        val armed = prefs.armed.first()

        when (SelfLockHealingRules.decide(adminActive, releasing, armed)) {
            SelfLockHealingRules.Action.FINISH_RELEASE -> {
                // Murió durante/al final de una liberación y ya no es admin: dejar todo limpio.
                prefs.setArmed(false)
                prefs.setUnlockAt(0L)
                prefs.setAdminEnrolled(false)
                // Releasing is cleared last. If the process dies earlier, the next heal still sees
                // releasing and, while admin stays inactive, repeats this cleanup.
                prefs.setReleasing(false)
            }
            SelfLockHealingRules.Action.REARM -> {
                Log.w(TAG, "admin activo con preferencias en cero -> re-armar")
                prefs.setArmed(true)
                prefs.setAdminEnrolled(true)
                prefs.setUnlockAt(0L)
            }
            SelfLockHealingRules.Action.NONE -> Unit
        }
    }
}
