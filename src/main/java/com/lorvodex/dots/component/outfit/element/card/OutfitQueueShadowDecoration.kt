package com.lorvodex.dots.component.outfit.element.card

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView decoration that draws a cached rounded-rect shadow behind each card,
 * except the card at [OutfitImageCardAdapter.findSelectedIndex].
 */
class OutfitQueueShadowDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Padding around the card inside the shadow bitmap. */
    private val shadowInset: Int = 40

    /** Corner radius of the shadow shape. */
    private val cornerRadius: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
    )

    /** Shadow color. */
    private var shadowColor: Int = 0x68000000

    /** Fill color of the shadow shape. */
    private var fillColor: Int = 0xFFF8F8F8.toInt()

    /** Cached shadow bitmap to avoid repeated allocation. */
    private var cachedShadow: Bitmap? = null
    /**
     * Size the cached bitmap was built for. One bitmap serves every child of that size.
     */
    private var cachedWidth = 0
    private var cachedHeight = 0

    /** Build shadow bitmap. */
    fun buildShadow(width: Int, height: Int): Bitmap {
        // Create a wider bitmap so the shadow layer can render outside the card bounds.
        val bitmapWidth = width + shadowInset * 2
        // shadowInset is in pixels, not dp. For a 300×400 card the bitmap is 380×480, about 730 KB
        // at ARGB_8888.
        val bitmapHeight = height + shadowInset * 2
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Card bounds inside the bitmap.
        val left = shadowInset.toFloat()
        val top = shadowInset.toFloat()
        val right = (shadowInset + width).toFloat()
        val bottom = (shadowInset + height).toFloat()
        val rect = RectF(left, top, right, bottom)

        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
            // Blur radius 3dp and y offset 1dp, each truncated to whole pixels, so the shadow
            // falls slightly below the card.
            setShadowLayer(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
                ).toInt().toFloat(),
                0f,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
                ).toInt().toFloat(),
                shadowColor
            )
        }

        // Draw the rounded rect with its shadow layer.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)

        // Cut the original bounds out of the shadow so the card stays clean.
        shadowPaint.clearShadowLayer()
        // CLEAR with a 2px stroke erases the rect and 1px past its edge. That leaves a transparent
        // hole where the card sits and only the shadow around it.
        shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        shadowPaint.style = Paint.Style.FILL_AND_STROKE
        shadowPaint.strokeWidth = 2f
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)

        return bitmap
    }

    /**
     * The next onDraw rebuilds the bitmap.
     */
    fun clearCache() {
        cachedShadow = null
        cachedWidth = 0
        cachedHeight = 0
    }

    /**
     * ItemDecoration.onDraw paints beneath the children, so the shadows stay behind the cards.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? OutfitImageCardAdapter
        // This is -1 when the adapter is of another type or has no "更多" card, and then every
        // visible card gets a shadow.
        val selectedPos = adapter?.findSelectedIndex() ?: -1

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (child.visibility != View.VISIBLE) continue

            // Skip the card at the selected position.
            if (selectedPos >= 0) {
                // getChildAdapterPosition returns -1 for a child without a position, which never
                // equals a selectedPos of 0 or more.
                val childPos = parent.getChildAdapterPosition(child)
                if (childPos == selectedPos) continue
            }

            val childWidth = child.width
            val childHeight = child.height
            if (childWidth <= 0 || childHeight <= 0) continue

            // Rebuild cached shadow if size changed.
            if (cachedShadow == null || cachedWidth != childWidth || cachedHeight != childHeight) {
                // Only one size is cached, so cards of differing sizes rebuild the bitmap each
                // time the size changes.
                cachedWidth = childWidth
                cachedHeight = childHeight
                cachedShadow = buildShadow(childWidth, childHeight)
            }

            // cachedShadow is a mutable property and cannot be smart-cast, so it is read once into
            // a non-null local.
            val shadow = cachedShadow ?: continue

            // Child origin including its translation.
            val cl = child.x
            val ct = child.y

            // Place the shadow bitmap around the card.
            canvas.drawBitmap(shadow, cl - shadowInset, ct - shadowInset, paint)
        }
    }
}
