/*
 * Collects each touch stroke as a Path that starts at ACTION_DOWN and is extended by straight
 * lines through its moves up to ACTION_UP. onDraw and getSignatureBitmap draw the same paths with
 * the same paint, on screen and on a white bitmap. clear empties the list and redraws.
 */
package com.selleria.worktracker.ui.timesheet.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A pad the signature is drawn on: each touch stroke is kept as a path.
 */
class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Emptied only by clear; isEmpty stays true until the first touch down.
     */
    private val paths = ArrayList<Path>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        // 3 dp, which is 9 px at density 3; the same width is used in the exported bitmap.
        strokeWidth = 3 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    val isEmpty: Boolean
        get() = paths.isEmpty()

    fun clear() {
        paths.clear()
        invalidate()
    }

    /** The strokes on a white bitmap of the view's size. */
    fun getSignatureBitmap(): Bitmap =
        Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also {
            // Width and height are at least 1 because createBitmap rejects a size of 0, which the
            // view has before layout.
            Canvas(it).apply {
                drawColor(Color.WHITE)
                paths.forEach { path -> drawPath(path, paint) }
            }
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paths.forEach { canvas.drawPath(it, paint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A new path for each touch down keeps strokes apart, with no line drawn between a
            // lift and the next touch.
            MotionEvent.ACTION_DOWN -> paths.add(Path().apply { moveTo(event.x, event.y) })
            // lastOrNull skips moves that arrive with no touch down before them.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> paths.lastOrNull()?.lineTo(event.x, event.y)
            else -> return false
        }
        // Returning true claims the gesture, so the moves after a down keep coming to this view.
        invalidate()
        return true
    }
}
