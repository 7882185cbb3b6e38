/*
 * Shared state of the intervention: whether the overlay is on screen, the "não era isso"
 * bypasses, and the recent block history that puts the plan into hardening.
 */
package com.welreno.service

import android.os.SystemClock

/** Estado compartido entre el servicio de accesibilidad, el overlay y la guarda de pantalla. */
object InterventionState {

    /** El overlay de la pausa está visible. */
    @Volatile var overlayShowing: Boolean = false

    /** Última señal bloqueada; la que el overlay exime con "não era isso". */
    @Volatile var lastSignature: String? = null
        private set

    @Volatile private var bypassUntil = 0L
    private val bypassedSignatures = HashMap<String, Long>()
    private val recentBlocks = ArrayDeque<Long>()

    /** Pausa general del escaneo tras un "não era isso". */
    fun isBypassActive(): Boolean = SystemClock.elapsedRealtime() < bypassUntil

    /** La señal fue marcada por el usuario como falso positivo y sigue exenta. */
    @Synchronized
    fun isBypassedFor(signature: String): Boolean {
        val until = bypassedSignatures[signature] ?: return false
        if (SystemClock.elapsedRealtime() < until) return true
        bypassedSignatures.remove(signature)
        return false
    }

    /** Anota un bloqueo: queda como última señal y cuenta para el endurecimiento. */
    @Synchronized
    fun rememberBlockSignature(signature: String) {
        val now = SystemClock.elapsedRealtime()
        lastSignature = signature
        recentBlocks.addLast(now)
        while (recentBlocks.isNotEmpty() && now - recentBlocks.first() > HARDENING_WINDOW_MS) recentBlocks.removeFirst()
    }

    /** "Não era isso": exime la última señal y pausa el escaneo un momento. */
    @Synchronized
    fun bypassLast() {
        val signature = lastSignature ?: return
        val now = SystemClock.elapsedRealtime()
        bypassedSignatures[signature] = now + SIGNATURE_BYPASS_MS
        bypassUntil = now + BYPASS_MS
        // A false positive does not count toward hardening.
        recentBlocks.removeLastOrNull()
    }

    /** Plan endurecido: varios bloqueos en poco tiempo. */
    @Synchronized
    fun isHardening(): Boolean {
        val now = SystemClock.elapsedRealtime()
        return recentBlocks.count { now - it <= HARDENING_WINDOW_MS } >= HARDENING_BLOCKS
    }

    private const val BYPASS_MS = 60_000L
    private const val SIGNATURE_BYPASS_MS = 30 * 60_000L
    private const val HARDENING_WINDOW_MS = 10 * 60_000L
    private const val HARDENING_BLOCKS = 3
}
