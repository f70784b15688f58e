/*
 * Draws a blurred, gradient-faded glass strip behind the map input bar by inserting a BlurLayout
 * as a sibling just below the bar's card. Attach-state callbacks on the anchor (the main slot's
 * parent) add and remove that layout. While it is attached, a pre-draw listener runs
 * updateBlurLayout before each frame to size, place, show or hide the glass from the host's layout
 * state. The blur samples a tagged view under the map container, and snapshots stay paused while
 * no such view exists. close() unregisters the callbacks and removes the glass.
 */
package com.lorvodex.dots.component.page.container.feature.map.input

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.input.ui.InputBarMountContext
import com.lorvodex.dots.component.input.ui.resolveAbilityModule
import com.lorvodex.dots.component.widget.blur.BlurLayout

/**
 * Blurred glass surface for the existing input-bar layout.
 */
internal class DotsMapInputBackdrop(private val mount: InputBarMountContext) : AutoCloseable {
    /**
     * attachBlurLayout later casts this anchor's parent and grandparent to FrameLayout, and those
     * casts throw if either is another type.
     */
    private val anchor = mount.slots.main.parent as View
    private val backplate = mount.slots.main.findViewById<View>(
        R.id.dots_input_bar_mInputLayoutBackplate
    )
    private val inputLayout = mount.slots.main.findViewById<View>(R.id.dots_input_bar_mInputLayout)
    private val anchorLocation = IntArray(2)
    private val sourceLocation = IntArray(2)
    /**
     * getIdentifier returns 0 when no id of that name exists, and findTaggedChild then matches
     * nothing.
     */
    private val nativeIdTagKey = anchor.resources.getIdentifier(
        "view_tag_native_id",
        "id",
        anchor.context.packageName
    )
    private var blurSource: View? = null
    /**
     * Remembers which background already has the separator stroke, so the stroke is set once per
     * drawable and not on every frame.
     */
    private var strokeDrawable: GradientDrawable? = null
    private var preDrawObserver: android.view.ViewTreeObserver? = null

    private val blurLayout = BlurLayout(anchor.context).apply {
        setRuntimeBlurConfigEnabled(true)
        // 50dp in pixels, which is 150px at a density of 3.0.
        setBlurRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics))
        // Snapshot updates stay paused until a blur source has been found.
        setBlurSnapshotUpdatesPaused(true)
        foreground = MapGradient()
        isClickable = false
        isFocusable = false
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        visibility = View.GONE
    }

    // Keeps the glass in sync with the input bar before every frame.
    private val preDrawListener = android.view.ViewTreeObserver.OnPreDrawListener {
        updateBlurLayout()
        true
    }
    private val attachment = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) = attachBlurLayout()
        override fun onViewDetachedFromWindow(view: View) = detachBlurLayout()
    }

    init {
        anchor.addOnAttachStateChangeListener(attachment)
        // The attach callback does not fire for an attach that has already happened, so attach
        // now.
        if (anchor.isAttachedToWindow) attachBlurLayout()
    }

    override fun close() {
        anchor.removeOnAttachStateChangeListener(attachment)
        detachBlurLayout()
    }

    private fun attachBlurLayout() {
        // Prevents a second insertion if both init and the attach callback run.
        if (blurLayout.parent != null) return
        val ownerCard = anchor.parent as FrameLayout
        val inputOverlay = ownerCard.parent as FrameLayout
        // Insert the glass as the card's sibling, just below it.
        inputOverlay.addView(
            blurLayout,
            inputOverlay.indexOfChild(ownerCard),
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0)
        )
        // The same observer instance is kept so that detach removes the listener from the observer
        // it was added to.
        preDrawObserver = anchor.viewTreeObserver.also { it.addOnPreDrawListener(preDrawListener) }
        updateBlurLayout()
    }

    private fun detachBlurLayout() {
        // Removing a listener from a dead ViewTreeObserver throws, so the removal only happens
        // while the observer is alive.
        preDrawObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        preDrawObserver = null
        (blurLayout.parent as? ViewGroup)?.removeView(blurLayout)
        // Release the blur source while detached.
        blurLayout.setBlurSnapshotUpdatesPaused(true)
        blurLayout.setBlurSourceView(null)
        blurSource = null
    }

    private fun updateBlurLayout() {
        // A pre-draw that arrives while the glass is out of the overlay does nothing.
        val inputOverlay = blurLayout.parent as? View ?: return
        // The BlurLayout sibling supplies the glass, so the backplate stays transparent.
        backplate.background = null
        (inputLayout.background as? GradientDrawable)?.takeIf { it !== strokeDrawable }?.let {
            val strokePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                Resources.getSystem().displayMetrics
            ).toInt()
            it.setStroke(strokePx, resolveAbilityModule(anchor.context).getColor(anchor.context, R.color.reds_Separator))
            strokeDrawable = it
        }

        val state = mount.host.layoutState.value
        // isShown is false if the anchor or any ancestor is hidden. The glass also hides before
        // the input has a height and while the text is expanded.
        val visible = anchor.isShown &&
            state.inputHeight > 0 &&
            !state.textExpanded
        blurLayout.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) return

        val basePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            36f,
            Resources.getSystem().displayMetrics
        ).toInt()
        // At a density of 3.0, basePx is 108px, so an input height of 150px gives 258px of glass
        // that reaches 36dp above the bar.
        val targetHeight = state.inputHeight + basePx
        // The layout and blur crop change only when the height changes, which avoids a relayout on
        // every frame.
        if (blurLayout.layoutParams.height != targetHeight) {
            blurLayout.layoutParams = blurLayout.layoutParams.apply { height = targetHeight }
            val bleedPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // Crop the blur to the bleed height share of the glass.
            val blurRatio = (bleedPx.toFloat() / targetHeight).coerceAtMost(1f)
            // With bleedPx at 300 and a target of 258, the ratio is clamped to 1. With a target of
            // 600, the ratio is 0.5.
            blurLayout.updateBlur(true, 0f, blurRatio)
        }

        // Position the glass relative to the anchor's location in the window.
        anchor.getLocationInWindow(anchorLocation)
        inputOverlay.getLocationInWindow(sourceLocation)
        // This is the anchor's top relative to the overlay, shifted up by basePx so the extra
        // height sits above the bar.
        blurLayout.translationY = (anchorLocation[1] - sourceLocation[1] - basePx).toFloat()

        // Look up the blur source again whenever it is missing or detached.
        if (blurSource?.isAttachedToWindow != true) {
            blurSource = inputOverlay.findViewById<View>(R.id.dots_map_rn_container)
                ?.findTaggedChild()
            // Snapshot updates resume only once a source has been found. A null source also clears
            // the blur's source view.
            blurLayout.setBlurSnapshotUpdatesPaused(blurSource == null)
            blurLayout.setBlurSourceView(blurSource)
        }
    }

    /**
     * Depth-first search that returns the first view carrying the marker tag, starting with this
     * view itself.
     */
    private fun View.findTaggedChild(): View? = if (
        nativeIdTagKey != 0 && getTag(nativeIdTagKey) == DOTS_MAP_SHEET_BLUR_SOURCE_NATIVE_ID
    ) {
        this
    } else {
        (this as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findTaggedChild() }
        }
    }

    private class MapGradient : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun onBoundsChange(bounds: Rect) {
            val displayMetrics = Resources.getSystem().displayMetrics
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, displayMetrics).toInt()
            // The gradient stays transparent until 6dp below the top and reaches opaque white at
            // 60dp. CLAMP keeps the rest of the bounds opaque white.
            paint.shader = LinearGradient(
                0f,
                bounds.top.toFloat(),
                0f,
                bounds.top + height.toFloat(),
                // Fade the top edge of the blur in.
                intArrayOf(0x00FFFFFF, 0xCCFFFFFF.toInt(), 0xFFFFFFFF.toInt()),
                floatArrayOf(0.10f, 0.60f, 1.00f),
                Shader.TileMode.CLAMP
            )
        }

        override fun draw(canvas: Canvas) = canvas.drawRect(bounds, paint)
        /**
         * Alpha and color filter go to the paint and trigger a redraw, so the gradient follows the
         * alpha changes the platform applies to drawables.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }
        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }
        @Deprecated("Required by the platform Drawable contract")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}

/** Tag value that marks the view used as the blur source. */
private const val DOTS_MAP_SHEET_BLUR_SOURCE_NATIVE_ID =
    "dots-map-sheet-blur-source"
