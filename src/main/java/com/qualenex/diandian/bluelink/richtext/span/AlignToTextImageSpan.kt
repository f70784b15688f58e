/*
 * Draws a drawable inline with text and places it vertically by one of seven alignment rules,
 * measured against the paint's font metrics or the bounds of a reference string. Both getSize and
 * draw call updateScale, which can resize the drawable's bounds once by the ratio of text size to
 * refHeight, so the width reported for layout matches what is drawn. When requested, a one-shot
 * colour filter tints the drawable with the paint colour on its first draw.
 */
package com.qualenex.diandian.bluelink.richtext.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import java.lang.ref.WeakReference

class AlignToTextImageSpan(
    drawable: Drawable,
    private val alignment: Alignment = Alignment.ASCENT,
    private val refText: String = "",
    private val paddingStart: Int = 0,
    private val paddingEnd: Int = 0,
    private var colorFilterPending: Boolean = false,
    private val refHeight: Float? = null
) : ImageSpan(drawable, "") {


    companion object {
        /**
         * Maps 0 to BASELINE, 1 to DESCENT and every other value, negatives included, to CENTER,
         * so the other alignments cannot be chosen through the Int constructor.
         */
        fun toAlignment(i: Int): Alignment = when (i) {
            0 -> Alignment.BASELINE
            1 -> Alignment.DESCENT
            else -> Alignment.CENTER
        }

        enum class Alignment {
            ASCENT, TOP_BOUNDS, CENTER, CENTER_FIX, BASELINE, BOTTOM_BOUNDS, DESCENT
        }
    }

    /**
     * Stays null until updateScale applies a ratio other than 1; once it is set, later calls
     * return early, so the bounds are resized only once.
     */
    private var scale: Float? = null

    constructor(
        drawable: Drawable,
        alignment: Int,
        refText: String = "",
        paddingStart: Int = 0,
        paddingEnd: Int = 0
    ) : this(drawable, toAlignment(alignment), refText, paddingStart, paddingEnd, false, null)


    private var cachedDrawable: WeakReference<Drawable>? = null

    /**
     * Keeps only a weak reference to the drawable, so if that instance is collected, the drawable
     * is fetched again on the next draw.
     */
    private fun getCachedDrawable(): Drawable? {
        val cached = cachedDrawable?.get()
        if (cached != null) return cached

        val created = drawable
        cachedDrawable = WeakReference(created)
        return created
    }

    private fun updateScale(paintSize: Float) {
        val ref = refHeight ?: 0f
        if (ref <= 0f || scale != null) return
        if (paintSize <= 0f) return

        // For example, 32px text with refHeight 16 gives 2 and turns 20x20 bounds into 40x40. At
        // 64px the ratio would be 4 but is capped at 3. A ratio of exactly 1 leaves scale null and
        // the bounds unchanged.
        val s = (paintSize / ref).coerceAtMost(3f).takeIf { it != 1f }
        scale = s ?: return

        val w = drawable.bounds.width()
        val h = drawable.bounds.height()
        drawable.setBounds(0, 0, (w * s).toInt(), (h * s).toInt())
    }

    private fun computeTextY(
        alignment: Alignment,
        refText: String,
        paint: Paint,
        drawable: Drawable,
        overrideTop: Int
    ): Float {
        val fm = paint.fontMetricsInt
        val bounds = android.graphics.Rect()
        paint.getTextBounds(refText, 0, refText.length, bounds)

        // overrideTop receives the baseline y from draw, and each case returns the vertical canvas
        // offset for the drawable's origin; ASCENT, for instance, adds the negative font ascent
        // and so lifts the drawable above the baseline.
        return when (alignment) {
            Alignment.BOTTOM_BOUNDS -> overrideTop - drawable.bounds.height() + bounds.bottom
            Alignment.TOP_BOUNDS -> overrideTop + bounds.top
            Alignment.CENTER -> overrideTop + fm.descent - ((fm.descent - fm.ascent) / 2) -
                    ((drawable.bounds.bottom - drawable.bounds.top) / 2)

            Alignment.CENTER_FIX ->
                overrideTop + bounds.top + (bounds.height() / 2) - (drawable.bounds.height() / 2)

            Alignment.BASELINE -> overrideTop - drawable.bounds.height()
            Alignment.DESCENT -> overrideTop - drawable.bounds.height() + fm.descent
            Alignment.ASCENT -> overrideTop + fm.ascent
        }.toFloat()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = getCachedDrawable() ?: return
        if (colorFilterPending) {
            colorFilterPending = false
            drawable.colorFilter = PorterDuffColorFilter(paint.color, PorterDuff.Mode.SRC_IN)
        }

        updateScale(paint.textSize)

        canvas.save()
        val transX = x + paddingStart
        val transY = computeTextY(alignment, refText, paint, drawable, y)
        canvas.translate(transX, transY)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        // Copies the paint's own metrics, so the line height stays that of the text whatever the
        // drawable's height.
        fmi?.let {
            val orig = paint.fontMetricsInt
            it.top = orig.top
            it.ascent = orig.ascent
            it.descent = orig.descent
            it.bottom = orig.bottom
        }

        updateScale(paint.textSize)

        return paddingStart + drawable.bounds.width() + paddingEnd
    }
}
