/*
 * A FrameLayout drawn over the camera preview. onDraw draws a centred outline with ID-card
 * proportions, and init adds a round shutter view near the bottom. All interaction goes to one
 * listener set by the owning screen: the shutter click, finger down, and finger up together with
 * the up event itself. Nothing happens until a listener is set.
 */
package com.norranex.xzcardktx.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.norranex.xzcardktx.R

/**
 * The overlay on the camera preview: the ID card's frame, and the tip view that takes the photo.
 * A touch elsewhere goes to the listener's onTouchEvent.
 */
class CameraPreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    interface CameraPreViewListener {
        fun onTipViewClick()

        fun onStartClick()

        fun onEndClick()

        fun onTouchEvent(event: MotionEvent)
    }

    /** Where this view sits on screen, kept by the screen that shows it. */
    var screenTop = 0
    var screenLeft = 0

    /**
     * Pixels per dp. Every size below is a dp value times this.
     */
    private val density = resources.displayMetrics.density
    private var listener: CameraPreViewListener? = null
    private val frame = RectF()
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3 * density
    }

    /**
     * The shutter view is public so the screen and tests can reach it. Its click only calls the
     * listener, so without a listener a tap does nothing.
     */
    val tipView = TextView(context).apply {
        setText(R.string.shutter)
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
        // The pressed state is added first because StateListDrawable uses the first state that
        // matches. The empty state set matches everything, so listed first it would hide the grey
        // pressed look.
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), oval(Color.LTGRAY))
            addState(intArrayOf(), oval(Color.WHITE))
        }
        setOnClickListener { listener?.onTipViewClick() }
    }

    init {
        // A FrameLayout skips onDraw by default. Without this call the card frame would never be
        // drawn.
        setWillNotDraw(false)
        // The shutter is 72 dp square. On a density-3 screen that is 216 px, sitting 96 px above
        // the bottom edge.
        val size = (72 * density).toInt()
        addView(tipView, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (32 * density).toInt()
        })
    }

    private fun oval(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    fun setOnCameraPreViewListener(listener: CameraPreViewListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An ID card is 85.6 x 54 mm; its frame takes 80% of the width, centred.
        val w = width * 0.8f
        // For a view 1080 px wide: w = 864 and h = 864 × 54 / 85.6 ≈ 545, so the frame runs from x
        // 108 to x 972, with its height centred vertically.
        val h = w * 54f / 85.6f
        frame.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        canvas.drawRoundRect(frame, 12 * density, 12 * density, framePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // MOVE, CANCEL and other actions are ignored. Returning true for every action keeps this
        // view as the gesture's target, so the ACTION_UP after an ACTION_DOWN arrives here.
        // Touches on the clickable tipView are consumed by tipView itself and never reach this
        // method.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> listener?.onStartClick()
            MotionEvent.ACTION_UP -> {
                listener?.onEndClick()
                listener?.onTouchEvent(event)
            }
        }
        return true
    }
}
