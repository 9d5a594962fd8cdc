/*
 * Replaces the platform slider's look with a drawn overlay. init makes the thumb fully transparent
 * and swaps the progress drawable for a transparent one, so the visible slider is what onDraw
 * paints: steps + 1 vertical ticks coloured by whether progress has reached them, an arc rectangle
 * beside the thumb position and the progress value as text above. The constructors read styled
 * attributes for colours, text size, top padding and the overlay switch before init builds the
 * paints. onProgressChanged refreshes tooltipWidth, which onDraw uses to keep the label within the
 * padding.
 */
package com.bradevik.useekbar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow

import com.bradevik.useekbar.base.BaseSeekbar

class SeekbarD7 : BaseSeekbar {

    /**
     * Colour for ticks that progress has not yet reached; tooltipBackgroundColor is used for
     * passed ticks and for the stroke paint.
     */
    private var tooltipBackgroundColorFill = 0
    private var tooltipBackgroundColor = 0
    private var inactiveBackgroundColor: Int = 0

    /**
     * Width of the progress text under tooltipPaint, measured in init and on every change and read
     * by onDraw when placing the label.
     */
    private var tooltipWidth = 0F

    private var tooltipPaint = TextPaint()
    private var tooltipBackgroundPaint = TextPaint()
    private var tooltipBackgroundPaintFill = TextPaint()
    private var inactivePaint = TextPaint()

    /**
     * These initialisers run before the constructor bodies, so they remain the values whenever
     * attributes() does not replace them.
     */
    private var textColor = ContextCompat.getColor(context, R.color.default_color)
    private var textSize = resources.getDimension(R.dimen.medium_text)
    private var topTextAreaPadding = resources.getDimensionPixelSize(R.dimen.val_30dp)
    private var showTooltipText = true

    private val segmentRectF = RectF()
    private val tooltipRectF = RectF()

    /**
     * With no attributes read, all three colours stay 0, which is transparent, so the ticks and
     * outline use transparent paint.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Every constructor that reads attributes needs the three colours present, because
        // getColorOrThrow throws when one is missing.
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SeekBarWithHint,
                0, 0)
        a.recycleAttributes()
        init()
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SeekBarWithHint,
                0, 0)
        a.recycleAttributes()
        init()
    }

    /**
     * The finally block recycles the TypedArray even if attribute parsing throws.
     */
    private fun TypedArray.recycleAttributes() {
        try {
            this.attributes()
        } finally {
            recycle()
        }
    }

    private fun TypedArray.attributes() {
        textColor = getColor(R.styleable.SeekBarWithHint_textColor,
                ContextCompat.getColor(context, R.color.default_color))
        textSize = getDimension(R.styleable.SeekBarWithHint_tooltipTextSize,
                this@SeekbarD7.resources.getDimension(R.dimen.medium_text))
        topTextAreaPadding = getDimensionPixelSize(
                R.styleable.SeekBarWithHint_topTextAreaPadding,
                this@SeekbarD7.resources.getDimensionPixelSize(R.dimen.val_30dp))
        showTooltipText = getBoolean(R.styleable.SeekBarWithHint_showTooltipText, true)
        tooltipBackgroundColor = getColorOrThrow(R.styleable.SeekBarWithHint_backgroundTooltipColor)
        inactiveBackgroundColor = getColorOrThrow(R.styleable.SeekBarWithHint_inactiveTooltipColor)
        tooltipBackgroundColorFill = getColorOrThrow(R.styleable.SeekBarWithHint_backgroundTooltipColorFill)
        steps = getColor(R.styleable.SeekBarWithHint_steps, 1)
    }

    /**
     * Padding and paints depend on the fields attributes() filled in, so they must run after it
     * and before the first draw.
     */
    private fun init() {
        initDefaultAttributes()
        initPaintProperties()
        setOnSeekBarChangeListener(this)
        tooltipWidth = tooltipPaint.measureText(progress.toString())
        // The thumb still moves and its bounds still give onDraw its x; only its pixels are
        // hidden.
        thumb.alpha = 0
        thumb.clearColorFilter()
        // The track is drawn with a transparent drawable so that only the overlay's ticks show
        // along it.
        progressDrawable = ColorDrawable(Color.TRANSPARENT)
    }

    private fun initPaintProperties() {
        tooltipPaint.apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = textColor
            textAlign = Paint.Align.CENTER
            textSize = this@SeekbarD7.textSize
        }
        tooltipBackgroundPaint.apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = tooltipBackgroundColor
            style = Paint.Style.STROKE
            strokeWidth = 5F
        }
        // The colour set here lasts only until onDraw changes it for each tick.
        tooltipBackgroundPaintFill.apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = tooltipBackgroundColorFill
            style = Paint.Style.FILL
        }
        inactivePaint.apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = tooltipBackgroundColor
            style = Paint.Style.STROKE
            strokeWidth = 5F
        }
    }

    /**
     * Only the top padding is raised, making room for the label; left, right and bottom keep their
     * current values.
     */
    private fun initDefaultAttributes() {
        if (showTooltipText) {
            setPadding(
                    paddingLeft,
                    topTextAreaPadding,
                    paddingRight,
                    paddingBottom
            )
        }
    }

    /**
     * super.onDraw runs first. With the thumb and track transparent, it leaves little visible
     * beneath the overlay.
     */
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showTooltipText) {
            return
        }
        // Horizontal centre of the hidden thumb, used to place both the side shape and the label.
        val x = thumb.current.bounds.centerX().toFloat()
        var textBoxLeft = 0F
        val textBoxTop = height / 3F
        var textCenter = x

        // Approximate label edges including padding and half the thumb's minimum width, compared
        // below against the padded bounds.
        textBoxLeft = textCenter - tooltipWidth / 2f + paddingLeft
        val leftOffset = textBoxLeft - thumb.minimumWidth / 2
        val rightOffset = textCenter + tooltipWidth / 2f + paddingRight - thumb.minimumWidth / 2

        // Tick height, and half the side shape's height, both come from thumbSize, which is the
        // thumb's width minus thumbOffset.
        val thumbSize = thumb.intrinsicWidth.toFloat() - thumbOffset
        val availableWidth = width - paddingLeft - paddingRight
        // Integer division: an available width of 900 with steps 4 gives 225 px between ticks.
        val stepWidth = availableWidth / steps
        var segmentX = 0F

        var i = 0
        // The loop runs steps + 1 times, placing a tick at each end of the track as well as
        // between them.
        while (i <= steps) {
            segmentX = if (i == 0) {
                this@SeekbarD7.paddingLeft.toFloat()
            } else {
                segmentX + stepWidth
            }

            // Tick i stands for the value i * max / steps. Ticks that progress has not yet
            // reached take the fill colour and ticks already passed take the background colour.
            if (progress * steps < i * max) {
                // Example with steps 5, max 50 and progress 20: tick 2 gives 100 < 100, false, so
                // it takes the background colour; tick 3 gives 100 < 150, so it takes the fill
                // colour.
                tooltipBackgroundPaintFill.color = tooltipBackgroundColorFill
            } else {
                tooltipBackgroundPaintFill.color = tooltipBackgroundColor
            }

            // Left and right are both segmentX, so the rectangle has zero width and a height of
            // thumbSize around the vertical middle.
            segmentRectF.set(
                    segmentX,
                    height / 2f + thumbSize / 2,
                    segmentX,
                    height / 2f - thumbSize / 2
            )
            segmentX += 0.5f
            // The fill paint goes first and the stroke paint second, so the stroke lies over it.
            canvas.drawRect(segmentRectF, tooltipBackgroundPaintFill)
            canvas.drawRect(segmentRectF, tooltipBackgroundPaint)
            i++
        }

        // Example with minimumWidth 48: the default branch puts the label 24 - 6 = 18 px right of
        // x. The first two branches move it back inside the padding when it would overflow.
        if (leftOffset < this@SeekbarD7.paddingLeft) {
            textCenter = x - leftOffset + this@SeekbarD7.paddingLeft.toFloat() + (thumb.minimumWidth / 6)
        } else if (rightOffset > width - this@SeekbarD7.paddingRight) {
            textCenter = x - (rightOffset - width) - (thumb.minimumWidth / 2) +
                    (thumb.minimumWidth / 3)
        } else {
            textCenter = x + thumb.minimumWidth / 2 - thumb.minimumWidth / 8
        }

        // Left and right are equal here too, so the arc's rectangle has zero width and stands
        // thumbSize above and below the middle, just right of x.
        tooltipRectF.set(
                x + thumbSize - 5F,
                height / 2F + thumbSize,
                x + thumbSize - 5F,
                height / 2F - thumbSize
        )

        drawThumbShape(canvas)
        // The baseline is one third of the height minus a quarter of the thumb's minimum width.
        drawText(canvas, textCenter, textBoxTop - thumb.minimumWidth / 4)
    }

    private fun drawText(canvas: Canvas, cx: Float, cy: Float) {
        canvas.drawText(
                progress.toString(),
                cx,
                cy,
                tooltipPaint
        )
    }

    private fun drawThumbShape(canvas: Canvas) {
        canvas.drawArc(tooltipRectF, 0f, 360f, true, tooltipBackgroundPaint)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The adjusted value from addStepsIfRequired becomes progress, and the text width is
        // measured from the framework-reported value for the next draw.
        this.progress = addStepsIfRequired(progress)
        tooltipWidth = tooltipPaint.measureText(progress.toString())
    }
}
