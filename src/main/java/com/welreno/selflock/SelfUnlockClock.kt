/*
 * Pure arithmetic for the 24 h self-unlock: callers accumulate elapsed deltas with advance, test
 * released, and display remainingMs.
 */
package com.welreno.selflock

import kotlin.math.max

/**
 * Lógica PURA del autodesbloqueo a las 24 h, separada de Android.
 *
 * El tiempo de espera se acumula sumando deltas y NO como un timestamp absoluto.
 */
object SelfUnlockClock {

    /**
     * advance never returns more than this. Example: waited 86_000_000 leaves remainingMs 400_000,
     * and reaching this value makes released true if requested.
     */
    const val WAIT_MS = 86_400_000L // 24 h

    /**
     * Suma [deltaMs] al tiempo ya esperado, acotado a [WAIT_MS]. Un delta negativo no
     * resta ni aporta.
     */
    fun advance(waitedMs: Long, deltaMs: Long): Long =
        (waitedMs + max(0L, deltaMs)).coerceAtMost(WAIT_MS)

    /** ¿El bloqueo puede liberarse? Exige la opción activa Y haber esperado los 24 h completos. */
    fun released(requested: Boolean, waitedMs: Long): Boolean =
        requested && waitedMs >= WAIT_MS

    /** Tiempo restante a mostrar (nunca negativo). */
    fun remainingMs(waitedMs: Long): Long =
        (WAIT_MS - waitedMs).coerceAtLeast(0L)
}
