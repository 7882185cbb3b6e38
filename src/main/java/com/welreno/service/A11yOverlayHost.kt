/*
 * Process-wide registry holding a weak reference to the accessibility service that hosts overlays.
 * The service attaches and detaches itself; each change bumps generation and runs every listener.
 * Overlay code can compare generation to notice a host swap and then fetch a fresh WindowManager.
 */
package com.welreno.service

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.view.WindowManager
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Puente hacia el servicio de accesibilidad que aloja los overlays.
 *
 * El servicio se registra como «huésped» al engancharse y se retira al caerse; cada attach/detach
 * sube un token monótono [generation] y avisa por listeners.
 */
object A11yOverlayHost {

    /** Token monótono: se incrementa en cada attach/detach real. */
    @Volatile
    var generation: Int = 0
        /**
         * Only attach and detach change it, so a saved value that differs from the current one
         * means the host changed in between.
         */
        private set

    @Volatile
    private var service: WeakReference<AccessibilityService>? = null

    /**
     * Copy-on-write lets notifyListeners iterate while listeners add or remove themselves.
     */
    private val listeners = CopyOnWriteArraySet<() -> Unit>()

    /** ¿Hay un servicio de accesibilidad enganchado capaz de alojar un overlay? */
    val available: Boolean get() = service?.get() != null

    /** Lo fija el servicio al engancharse: pasa a ser el huésped que aloja los overlays. */
    fun attach(s: AccessibilityService) {
        // The weak reference does not keep the service from being collected. After collection,
        // available is false and windowManager is null.
        service = WeakReference(s)
        generation++
        notifyListeners()
    }

    /**
     * Lo libera el servicio al caerse. Ignora la llamada de una instancia que ya no es el
     * huésped vigente.
     */
    fun detach(s: AccessibilityService) {
        // A late detach from a replaced service leaves the newer host and generation untouched.
        if (service?.get() != s) return
        service = null
        generation++
        notifyListeners()
    }

    /** El `WindowManager` del servicio enganchado; null si no hay ninguno. */
    fun windowManager(): WindowManager? =
        service?.get()?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Avisa a los suscriptores de que el huésped cambió. Un listener que falla no impide avisar
     * a los demás.
     */
    private fun notifyListeners() {
        for (l in listeners) runCatching { l() }
    }
}
