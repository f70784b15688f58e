/*
 * Lays a blurred, gradient-tinted layer behind the input area. On attach, a BlurLayout is inserted
 * into the input root's FrameLayout parent just before the root, so it draws beneath it. A
 * pre-draw listener then keeps the layer's height, visibility and vertical offset in step with the
 * latest InputBarLayoutState. A gradient drawable serves as the blur foreground, and an opaque
 * copy serves as the fallback background when enabled. Its color follows light mode and IME
 * visibility, and skin changes or IME flips rebuild it. close() removes the listeners, the skin
 * subscription and the layer, so it is not re-added on later attaches.
 */
package com.lorvodex.dots.component.input.ui

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsSkinChangeListener
import com.lorvodex.dots.component.widget.blur.BlurLayout

internal class InputBarBackdropBinding(
    private val inputAreaRootView: View,
    private val backdropConfig: InputBarBackdropConfig,
) : AutoCloseable {
    private val abilityModule = resolveAbilityModule(inputAreaRootView.context)
    private var layoutState = InputBarLayoutState()
    private val gradientDrawable = BackdropGradientDrawable()
    private val fallbackDrawable = if (backdropConfig.fallbackEnabled) {
        BackdropGradientDrawable(forceOpaque = true)
    } else {
        null
    }
    private val blurLayout = BlurLayout(inputAreaRootView.context).apply {
        setRuntimeBlurConfigEnabled(true)
        setBlurQuality(backdropConfig.blurQuality)
        // The dp radius is converted with the system display metrics and truncated to whole
        // pixels, e.g. 12dp at density 2.75 gives 33px.
        setBlurRadius(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            backdropConfig.blurRadiusDp,
            Resources.getSystem().displayMetrics
        ).toInt().toFloat())
        setExcludeForegroundViewsFromBlurSnapshot(true)
        foreground = gradientDrawable
        setFallbackBackground(fallbackDrawable)
        isClickable = false
        isFocusable = false
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        visibility = View.GONE
        // Starts with the full 0..1 range, since the real height is only known after layout.
        updateBlur(backdropConfig.progressiveBlurHeightDp != null, 0f, 1f)

        backdropConfig.progressiveBlurHeightDp?.let { progressiveBlurHeightDp ->
            addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                val height = bottom - top
                // Skipping non-positive heights avoids dividing by zero below.
                if (height <= 0) return@addOnLayoutChangeListener
                val startY = 0f
                // Expresses the progressive band as a fraction of the layer height, e.g. 24dp at
                // density 2 is 48px, which on a 96px layer gives 0.5; layers shorter than the band
                // clamp to 1.
                val endY = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    progressiveBlurHeightDp,
                    Resources.getSystem().displayMetrics
                ).toInt().toFloat() / height
                updateBlur(true, startY, endY.coerceAtMost(1f))
            }
        }
    }
    /**
     * Runs before every frame so the layer follows the root's movement; returning true lets the
     * frame draw.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        updateLayout()
        true
    }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            attachToParent()
        }

        override fun onViewDetachedFromWindow(v: View) {
            detachFromParent()
        }
    }
    private val refreshRunnable = Runnable {
        gradientDrawable.refresh()
        fallbackDrawable?.refresh()
        blurLayout.invalidate()
    }
    /**
     * Removing before posting collapses a burst of skin changes into one refresh on the view's
     * thread.
     */
    private val skinChangeListener = DotsSkinChangeListener { _ ->
        inputAreaRootView.removeCallbacks(refreshRunnable)
        inputAreaRootView.post(refreshRunnable)
    }
    private val skinSubscription: AutoCloseable
    private var treeObserver: ViewTreeObserver? = null

    init {
        inputAreaRootView.addOnAttachStateChangeListener(attachStateListener)
        skinSubscription = DotsModuleCenter.appAbilityModule
            .registerSkinChangeListener(inputAreaRootView.context, skinChangeListener)
        // Builds the shaders now if the drawables already have non-empty bounds; otherwise
        // onBoundsChange builds them later.
        refreshRunnable.run()
        if (inputAreaRootView.isAttachedToWindow) {
            attachToParent()
        }
    }

    override fun close() {
        inputAreaRootView.removeOnAttachStateChangeListener(attachStateListener)
        inputAreaRootView.removeCallbacks(refreshRunnable)
        skinSubscription.close()
        detachFromParent()
    }

    fun setLayoutState(layoutState: InputBarLayoutState) {
        // Only an IME change needs a color refresh, because imeVisible picks the dark color;
        // height changes are handled by updateLayout alone.
        val imeChanged = this.layoutState.imeVisible != layoutState.imeVisible
        this.layoutState = layoutState
        if (imeChanged) {
            refreshRunnable.run()
        }
        updateLayout()
    }

    fun attachToParent() {
        // Repeated calls are no-ops while the layer is already attached.
        if (blurLayout.parent != null) return
        // Throws IllegalStateException when the root's parent is not a FrameLayout.
        val parent = inputAreaRootView.parent as? FrameLayout
            ?: error("输入底板需要 FrameLayout 挂载容器")
        // Using the root's index puts the layer before the root in drawing order. It starts at
        // height 0 until updateLayout sizes it.
        parent.addView(
            blurLayout,
            parent.indexOfChild(inputAreaRootView),
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        )
        // Keeps the exact observer the listener was added to, so detaching removes it from the
        // same instance.
        treeObserver = inputAreaRootView.viewTreeObserver.also { observer ->
            observer.addOnPreDrawListener(preDrawListener)
        }
        updateLayout()
    }

    fun detachFromParent() {
        // Removing from a dead observer throws, so it is skipped in that case.
        treeObserver?.takeIf(ViewTreeObserver::isAlive)
            ?.removeOnPreDrawListener(preDrawListener)
        treeObserver = null
        (blurLayout.parent as? FrameLayout)?.removeView(blurLayout)
    }

    fun updateLayout() {
        // Does nothing until the layer has been added by attachToParent.
        if (blurLayout.parent == null) return
        val targetHeight = layoutState.inputHeight.coerceAtLeast(0)
        val textExpandedHidden = backdropConfig.hideWhenTextExpanded && layoutState.textExpanded
        // The layer is shown only while the root is shown, the input height is positive and the
        // text-expanded rule does not hide it.
        blurLayout.visibility = if (inputAreaRootView.isShown && targetHeight > 0 && !textExpandedHidden) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Layout params are reassigned only on a real change, because this runs every pre-draw and
        // each assignment requests a layout.
        if (blurLayout.layoutParams.height != targetHeight) {
            blurLayout.layoutParams = blurLayout.layoutParams.apply { height = targetHeight }
        }
        // Aligns the layer's top with the root's visual top, including any animated translation.
        blurLayout.translationY = inputAreaRootView.top + inputAreaRootView.translationY
    }

    /**
     * Inner so that it reads the binding's layoutState, config and ability module when rebuilding
     * its color.
     */
    private inner class BackdropGradientDrawable(
        private val forceOpaque: Boolean = false
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        fun refresh() {
            onBoundsChange(bounds)
            invalidateSelf()
        }

        override fun onBoundsChange(bounds: Rect) {
            // With empty bounds the previous shader, if any, is kept.
            if (bounds.height() <= 0) return
            // Light mode always uses the light color; in dark mode, a visible keyboard switches to
            // the keyboard color.
            val colorRes = when {
                abilityModule.isLightMode() -> backdropConfig.lightColorResId
                layoutState.imeVisible -> backdropConfig.darkKeyboardColorResId
                else -> backdropConfig.darkColorResId
            }
            val baseColor = abilityModule.getColor(inputAreaRootView.context, colorRes)
            // Forces the alpha byte to 0xFF, e.g. 0x80202020 becomes 0xFF202020.
            val opaqueColor = if (forceOpaque) baseColor or 0xFF000000.toInt() else baseColor
            val fadeHeightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                backdropConfig.fadeHeightDp,
                Resources.getSystem().displayMetrics
            ).toInt()
            // With fade 20dp at density 2 (40px), a transparentStop of 0.2 and an opaqueStop of
            // 0.6, the layer is clear down to 8px and reaches full color at 24px. CLAMP keeps it
            // solid below 40px and clear above the first stop.
            val endY = (bounds.top + fadeHeightPx).toFloat()
            paint.shader = LinearGradient(
                0f,
                bounds.top.toFloat(),
                0f,
                endY,
                intArrayOf(opaqueColor and 0x00FFFFFF, opaqueColor, opaqueColor),
                floatArrayOf(
                    backdropConfig.transparentStop,
                    backdropConfig.opaqueStop,
                    1f
                ),
                Shader.TileMode.CLAMP
            )
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRect(bounds, paint)
        }

        /**
         * The paint alpha scales the shader output, so the whole gradient fades.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        /**
         * Always reported as translucent, because the gradient includes transparent pixels.
         */
        @Suppress("DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
