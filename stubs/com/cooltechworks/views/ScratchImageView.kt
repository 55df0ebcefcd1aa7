// Small replacement for the ScratchImageView library, which no registry here serves: an ImageView
// under an opaque cover that the finger clears along its path with a round brush.
package com.cooltechworks.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

open class ScratchImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    interface IRevealListener {
        fun onRevealed(iv: ScratchImageView?)

        /**
         * percent is the cleared fraction of the cover, from 0 to 1.
         */
        fun onRevealPercentChangedListener(siv: ScratchImageView?, percent: Float)
    }

    private var revealListener: IRevealListener? = null
    private var cover: Bitmap? = null
    private var coverCanvas: Canvas? = null
    private var coverPixels = IntArray(0)
    private var revealed = false
    private val path = Path()
    private val brush = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 40 * resources.displayMetrics.density
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun setRevealListener(listener: IRevealListener?) {
        revealListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            coverCanvas = Canvas(cover!!)
            coverPixels = IntArray(w * h)
            revealed = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        cover?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(event.x, event.y)
                path.lineTo(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            else -> return true
        }
        coverCanvas?.drawPath(path, brush)
        invalidate()
        reportReveal()
        return true
    }

    private fun reportReveal() {
        val bitmap = cover ?: return
        bitmap.getPixels(coverPixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val fraction = coverPixels.count { Color.alpha(it) == 0 }.toFloat() / coverPixels.size
        revealListener?.onRevealPercentChangedListener(this, fraction)
        if (fraction >= 1f && !revealed) {
            revealed = true
            revealListener?.onRevealed(this)
        }
    }
}
