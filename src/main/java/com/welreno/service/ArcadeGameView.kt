/*
 * Abstract View that game subclasses extend. They mutate score and lives, draw with dp, roundRect
 * and drawTimeBar, and call endGame when play finishes. endGame posts delivery to onGameOver on
 * the main-thread mainHandler, and onDetachedFromWindow clears that handler, so a game removed before
 * the delay elapses never reports.
 */
package com.welreno.service

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Base común de los minijuegos arcade.
 *
 * Contrato que cada juego obtiene:
 *  - [score] e [lives] notifican a [onScoreChanged] / [onLivesChanged] en CADA cambio.
 *  - [endGame] marca la partida terminada (idempotente) y entrega el resultado tras un retardo;
 *    al hacerlo VUELVE A COMPROBAR que la vista siga adjunta.
 *  - [onDetachedFromWindow] VACÍA el Handler: ningún callback pendiente sobrevive a la retirada
 *    de la vista.
 */
abstract class ArcadeGameView(
    context: Context,
    private val onGameOver: (Int) -> Unit,
) : View(context) {

    /** Se invoca en CADA cambio de puntuación (y al asignar un callback con el valor actual). */
    var onScoreChanged: ((Int) -> Unit)? = null
        set(value) {
            field = value
            value?.invoke(score)
        }

    /**
     * Se invoca en cada cambio de vidas válido (>= 0) y al asignar un callback si ya hay vidas;
     * -1 = vidas ilimitadas (no se notifica).
     */
    var onLivesChanged: ((Int) -> Unit)? = null
        set(value) {
            field = value
            val current = lives
            if (current >= 0) value?.invoke(current)
        }

    /** Marcador; cada asignación notifica a [onScoreChanged]. */
    protected var score: Int = 0
        set(value) {
            // There is no equality check, so assigning the same value (score = score) fires the
            // callback again.
            field = value
            onScoreChanged?.invoke(value)
        }

    /** Vidas; -1 = infinitas. Cada asignación válida notifica a [onLivesChanged]. */
    protected var lives: Int = -1
        set(value) {
            field = value
            // Setting -1 stores unlimited lives silently, and listeners keep showing the last
            // non-negative value.
            if (value >= 0) onLivesChanged?.invoke(value)
        }

    /** Densidad de pantalla (px por dp). */
    protected val density: Float = resources.displayMetrics.density

    /** true → la partida ya terminó. */
    protected val isEnded get() = ended

    /**
     * This is separate from View.getHandler(); only this handler is cleared in
     * onDetachedFromWindow.
     */
    protected val mainHandler = Handler(Looper.getMainLooper())
    /**
     * It is set only in endGame and never reset, so an instance can end at most one game.
     */
    private var ended = false

    /** Convierte [v] dp a píxeles de pantalla. */
    protected fun dp(v: Float) = v * density

    /** Dibuja un rectángulo redondeado ([x],[y],[w],[h]) con radio [r]. */
    protected fun roundRect(c: Canvas, p: Paint, x: Float, y: Float, w: Float, h: Float, r: Float) =
        c.drawRoundRect(RectF(x, y, x + w, y + h), r, r, p)

    /**
     * Barra de tiempo arriba de la vista, VERDE→ROJO al quedar <25 %. [fraction] = tiempo
     * restante 1.0→0.0.
     */
    protected fun drawTimeBar(c: Canvas, fraction: Float) {
        // A new Paint is created per call and reused for the track and then the fill by switching
        // color.
        val bar = Paint()
        bar.color = TRACK
        // The track spans the width minus 4 dp on each side. The fill uses the same origin and
        // scales only its width.
        roundRect(c, bar, dp(4f), dp(2f), width - dp(8f), dp(5f), dp(2.5f))
        // Example: fraction 0.2 draws red over 20 % of the track, while exactly 0.25 is still
        // green.
        bar.color = if (fraction < 0.25f) RED else GREEN
        // Clamping keeps a negative fraction or one above 1 from drawing outside the track.
        roundRect(
            c, bar, dp(4f), dp(2f), (width - dp(8f)) * fraction.coerceIn(0f, 1f), dp(5f), dp(2.5f),
        )
    }

    /**
     * Cierra la partida una sola vez y entrega el resultado tras [delayMs]. Si la vista se retiró
     * antes NO invoca [onGameOver].
     */
    protected fun endGame(delayMs: Long = 900L) {
        if (ended) return
        ended = true
        // Score is read when the callback runs, so points gained during the delay are included.
        mainHandler.postDelayed({ if (isAttachedToWindow) onGameOver(score) }, delayMs)
    }

    /** Limpia los callbacks PENDIENTES al retirarse la vista. */
    override fun onDetachedFromWindow() {
        // The null token drops every pending callback and message, including endGame's delivery;
        // the isAttachedToWindow check is a second guard.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val TRACK = 0x33FFFFFF
        const val GREEN = 0xFF34C759.toInt()
        const val RED = 0xFFFF453A.toInt()
    }
}
