/*
 * The overlay's arcade game: coins fall from the top; tapping one scores, letting one reach the
 * bottom costs a life. The game ends when time runs out or the lives are gone.
 */
package com.welreno.service

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import kotlin.random.Random

/** Minijuego: tocar las monedas que caen antes de que lleguen al suelo. */
class CatchGameView(context: Context, onGameOver: (Int) -> Unit) : ArcadeGameView(context, onGameOver) {

    private class Coin(var x: Float, var y: Float, val speed: Float)

    private val coins = ArrayList<Coin>()
    private val coinPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = COIN }
    private val floorPaint = Paint().apply { color = FLOOR }
    private var startedAt = 0L
    private var lastFrameAt = 0L
    private var nextSpawnAt = 0L

    init {
        lives = START_LIVES
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val now = SystemClock.uptimeMillis()
        if (startedAt == 0L) {
            startedAt = now
            lastFrameAt = now
        }
        val remaining = 1f - (now - startedAt).toFloat() / GAME_MS
        if (!isEnded) {
            step(now, (now - lastFrameAt).coerceAtMost(50L) / 1000f)
            if (remaining <= 0f) endGame()
        }
        lastFrameAt = now

        drawTimeBar(canvas, remaining)
        roundRect(canvas, floorPaint, 0f, height - dp(6f), width.toFloat(), dp(6f), dp(3f))
        for (c in coins) canvas.drawCircle(c.x, c.y, dp(RADIUS_DP), coinPaint)
        if (!isEnded) postInvalidateOnAnimation()
    }

    /** Avanza las monedas [dt] segundos y lanza una nueva cuando toca. */
    private fun step(now: Long, dt: Float) {
        if (width == 0 || height == 0) return
        if (now >= nextSpawnAt) {
            val r = dp(RADIUS_DP)
            coins.add(Coin(r + Random.nextFloat() * (width - 2 * r), -r, dp(120f + Random.nextFloat() * 120f)))
            nextSpawnAt = now + SPAWN_MS
        }
        val it = coins.iterator()
        while (it.hasNext()) {
            val c = it.next()
            c.y += c.speed * dt
            if (c.y - dp(RADIUS_DP) > height) {
                it.remove()
                lives -= 1
                if (lives == 0) {
                    endGame()
                    return
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN || isEnded) return true
        val hit = dp(RADIUS_DP + 12f)
        val coin = coins.firstOrNull {
            val dx = it.x - event.x
            val dy = it.y - event.y
            dx * dx + dy * dy <= hit * hit
        }
        if (coin != null) {
            coins.remove(coin)
            score += 1
            invalidate()
        }
        return true
    }

    private companion object {
        const val GAME_MS = 30_000L
        const val SPAWN_MS = 700L
        const val START_LIVES = 3
        const val RADIUS_DP = 18f
        const val COIN = 0xFFFFC233.toInt()
        const val FLOOR = 0x33FFFFFF
    }
}
