package com.selleria.worktracker.ui.common.icons

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.utils.Units

/**
 * A 12-hour clock face with the hours of a shift, from hourStart to hourEnd (0-23), as a slice in
 * the colour of the shift's status. A shift of 12 hours or more fills the face.
 */
class HoursClockBackground(
        private val context: Context,
        private val hourStart: Int,
        private val hourEnd: Int
) : Drawable() {

    private val size = Units.pxFromDp(context, 40f).toInt()
    private val facePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.hours_clock_face)
    }
    private val hoursPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.shift_offered)
    }
    private var drawableAlpha = 255

    /**
     * Half opacity for the hours of a past shift
     */
    private var hoursAlpha = 255

    fun setTimesheetStatus(status: TimesheetStatus, inPast: Boolean) {
        hoursPaint.color = ContextCompat.getColor(context, when (status) {
            TimesheetStatus.ASSIGNED, TimesheetStatus.RESERVED -> R.color.shift_assigned
            TimesheetStatus.APPLIED -> R.color.shift_applied
            TimesheetStatus.PENDING, TimesheetStatus.NOTIFIED -> R.color.shift_offered
            else -> R.color.shift_closed
        })
        hoursAlpha = if (inPast) 128 else 255
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val radius = minOf(bounds.width(), bounds.height()) / 2f
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        facePaint.alpha = drawableAlpha
        canvas.drawCircle(cx, cy, radius, facePaint)

        val hours = (hourEnd - hourStart + 24) % 24
        if (hours > 0) {
            hoursPaint.alpha = drawableAlpha * hoursAlpha / 255
            canvas.drawArc(
                    RectF(cx - radius, cy - radius, cx + radius, cy + radius),
                    hourStart % 12 * 30f - 90f,
                    minOf(hours, 12) * 30f,
                    true,
                    hoursPaint
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        facePaint.colorFilter = colorFilter
        hoursPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = size

    override fun getIntrinsicHeight() = size
}
