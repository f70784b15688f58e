/*
 * Shows a screenshot with a drawing overlay inside a padded, rounded frame that sits in a vertical
 * scroll area, plus a floating undo button that fades in while strokes exist. Setting a screenshot
 * or a sizing mode stores the state and posts updateLayout, which works out the frame width and
 * image height from this view's size, the paddings and the bitmap's aspect ratio. Stroke changes
 * reported by the drawing view drive the button fade and the public onStrokesChanged callback.
 * Colors come from a light/dark flag and are applied at construction, then again on each skin
 * change while the view is attached.
 */
package com.lorvodex.dots.component.correction

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.xhstheme.SkinManager
import kotlin.math.min
import kotlin.math.roundToInt

internal class DotsCorrectionEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), SkinManager.OnSkinChangeListener {
    /**
     * Fills imageContainer on top of the screenshot, so strokes sit over the displayed image; its
     * laid-out height is the reference for createScaledDraft.
     */
    private val drawingView = DotsCorrectionDrawingView(context)
    private val previewFrame = FrameLayout(context)
    /**
     * Clipping to the outline makes the rounded background set in applyPalette also round off the
     * screenshot and strokes; the container starts 1 dp tall until updateLayout sets its real
     * height.
     */
    private val imageContainer = FrameLayout(context).apply {
        clipToOutline = true
    }
    /**
     * Starts fully transparent and GONE; only fadeTo changes that, driven by the strokes listener
     * set in init, through which any effect of undo reaches it.
     */
    private val recoverButton = ImageView(context).apply {
        setImageResource(R.drawable.dots_correction_capa_recover_edit)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4))
        elevation = dpToPx(6).toFloat()
        alpha = 0f
        visibility = View.GONE
        setOnClickListener {
            drawingView.undo()
        }
    }
    /**
     * Null until showScreenshot; while null, updateLayout does nothing and createScaledDraft
     * returns the unscaled draft.
     */
    private var screenshot: Bitmap? = null
    private var contentLayout: LinearLayout? = null
    /**
     * Latest requested button state; the fade-out end action checks it so a hide that finishes
     * after a new show does not set GONE.
     */
    private var undoVisible = false
    private var centerScreenshot = false
    private var fitScreenshotWithinViewport = false
    /**
     * Called after the button fade starts, with whether the drawing view has strokes.
     */
    var onStrokesChanged: ((Boolean) -> Unit)? = null
    /**
     * Held only between attach and detach so the listener can be removed again.
     */
    private var skinManager: SkinManager? = null

    init {
        addView(buildContentView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        drawingView.onStrokesChangedListener = DotsCorrectionDrawingView.OnStrokesChangedListener { hasStrokes ->
            fadeTo(recoverButton, hasStrokes)
            onStrokesChanged?.invoke(hasStrokes)
        }
        // Colors are applied once here; later changes arrive through onSkinChange.
        applyPalette()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        skinManager = SkinManager.getInstance(context).also { it.addSkinChangeListener(this) }
    }

    override fun onDetachedFromWindow() {
        skinManager?.removeSkinChangeListener(this)
        skinManager = null
        super.onDetachedFromWindow()
    }

    override fun onSkinChange(manager: SkinManager?, skinType: Int, skinStyle: Int) {
        // Posting runs the palette update on this view's message queue after the callback returns.
        post {
            applyPalette()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size would make updateLayout return early anyway.
        if (w <= 0 || h <= 0) return
        // Centered and fit modes relayout on any size change, because both the width and the
        // viewport height drive the image size.
        if (centerScreenshot || fitScreenshotWithinViewport) {
            requestLayoutUpdate()
        }
    }

    fun setScreenshot(bitmap: Bitmap) {
        // Always switches centered mode off.
        showScreenshot(bitmap, centerScreenshot = false)
    }

    fun showScreenshot(bitmap: Bitmap, centerScreenshot: Boolean) {
        this.centerScreenshot = centerScreenshot
        screenshot = bitmap
        (imageContainer.getChildAt(0) as? ImageView)?.setImageBitmap(bitmap)
        requestLayoutUpdate()
    }

    fun setFitScreenshotWithinViewport(value: Boolean) {
        // Skipping an unchanged value avoids an extra posted layout pass.
        if (fitScreenshotWithinViewport == value) return
        fitScreenshotWithinViewport = value
        requestLayoutUpdate()
    }

    fun restoreStrokes(strokes: List<DotsCorrectionStroke>) {
        drawingView.restoreStrokes(strokes)
    }

    fun createDraft(text: String): DotsCorrectionDraft {
        return DotsCorrectionDraft(
            text,
            getStrokes()
        )
    }

    /**
     * Multiplies each stroke's heightDp by bitmap height over drawing view height; points are left
     * as they are. Example: a 2400 px tall bitmap shown in an 800 px tall view gives scale 3, so
     * 18 becomes 54.
     */
    fun createScaledDraft(text: String): DotsCorrectionDraft {
        val draft = createDraft(text)
        val screenshot = screenshot ?: return draft
        val viewHeight = drawingView.height.toFloat()
        if (viewHeight <= 0f) {
            return draft
        }
        val imageHeight = screenshot.height.toFloat()
        val scale = imageHeight / viewHeight
        return draft.copy(
            strokes = draft.strokes.map { stroke ->
                stroke.copy(heightDp = stroke.heightDp * scale)
            }
        )
    }

    fun getStrokes(): List<DotsCorrectionStroke> {
        return drawingView.getStrokes()
    }

    /**
     * Takes screen coordinates and tests them against imageContainer's on-screen bounds.
     */
    fun isPointInImage(rawX: Float, rawY: Float): Boolean {
        return isPointInView(imageContainer, rawX, rawY)
    }

    private fun buildContentView(): View {
        return FrameLayout(context).apply {
            val scrollView = ScrollView(context).apply {
                // Filling the viewport makes the content at least as tall as the scroll view, so
                // the CENTER gravity set in updateLayout can center vertically.
                isFillViewport = true
                clipToPadding = false
            }

            contentLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // Matches the non-centered paddings updateLayout applies (46, 16, 24 dp).
                setPadding(dpToPx(46), dpToPx(16), dpToPx(46), dpToPx(24))
            }

            previewFrame.apply {
                // The 3 dp padding lets previewFrame's background show as a border; its 35 dp
                // radius is the container's 32 dp plus this padding.
                setPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3))
                clipToOutline = true
            }
            val screenshotView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            imageContainer.addView(screenshotView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            imageContainer.addView(drawingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // Placeholder height of 1 dp, replaced by updateLayout once the bitmap and view size
            // are known.
            previewFrame.addView(imageContainer, LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1)))
            contentLayout?.addView(previewFrame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            scrollView.addView(contentLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            // Added to the outer frame after the scroll view, so it is drawn above the content and
            // does not scroll with it.
            addView(
                recoverButton,
                LayoutParams(dpToPx(36), dpToPx(36), android.view.Gravity.END or android.view.Gravity.BOTTOM).apply {
                    rightMargin = dpToPx(12)
                    bottomMargin = dpToPx(16)
                }
            )
        }
    }

    private fun dpToPx(value: Int): Int {
        return (value * resources.displayMetrics.density).roundToInt()
    }

    private fun updateLayout() {
        val source = screenshot ?: return
        val layout = contentLayout ?: return
        if (width <= 0 || height <= 0) {
            return
        }
        // Only in centered mode with a view narrower than the bitmap do the bottom padding match
        // the top and the content center vertically.
        val useSourceSizing = centerScreenshot && width < source.width
        val horizontalPadding = dpToPx(if (centerScreenshot) 14 else 46)
        val topPadding = dpToPx(if (centerScreenshot) 14 else 16)
        val bottomPadding = if (useSourceSizing) topPadding else dpToPx(24)
        layout.gravity = if (useSourceSizing) Gravity.CENTER else Gravity.TOP or Gravity.CENTER_HORIZONTAL
        layout.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
        // Subtracts both this view's padding and the content layout's padding to get the width
        // left for the frame.
        val available = width - paddingLeft - paddingRight - layout.paddingLeft - layout.paddingRight
        val shouldFitWithinViewport = centerScreenshot || fitScreenshotWithinViewport
        // The paddings and gravity above still apply even when no width is left.
        if (available <= 0) return
        val frameHorizontalPadding = previewFrame.paddingLeft + previewFrame.paddingRight
        val frameVerticalPadding = previewFrame.paddingTop + previewFrame.paddingBottom
        val imageWidth = (available - frameHorizontalPadding).coerceAtLeast(1)
        val viewportHeight = height - layout.paddingTop - layout.paddingBottom
        // Example at density 3, default mode, 1080 px wide: available 804, frame padding 18,
        // imageWidth 786; a 1080x2340 bitmap gives imageHeight 1703.
        var imageHeight = (imageWidth.toFloat() * source.height / source.width).roundToInt()
        var fittedImageWidth = imageWidth

        // Fitting caps the image to the visible height; it is skipped when the viewport cannot
        // even hold the frame padding.
        if (shouldFitWithinViewport && viewportHeight > frameVerticalPadding) {
            val maxImageHeight = viewportHeight - frameVerticalPadding
            if (imageHeight > maxImageHeight) {
                // Continuing the example in fit mode with height 1500: viewport 1380, max 1362,
                // width 1362*1080/2340 rounds to 629, so the frame becomes 647 px wide.
                fittedImageWidth = min(
                    imageWidth,
                    (maxImageHeight.toFloat() * source.width / source.height).roundToInt(),
                ).coerceAtLeast(1)
                imageHeight = maxImageHeight
            }
        }

        previewFrame.layoutParams = previewFrame.layoutParams.apply {
            // Without fitting the frame spans the full width and only the container height varies.
            width = if (shouldFitWithinViewport) fittedImageWidth + frameHorizontalPadding else LayoutParams.MATCH_PARENT
        }
        imageContainer.layoutParams = imageContainer.layoutParams.apply {
            height = imageHeight
        }
        previewFrame.requestLayout()
    }

    private fun requestLayoutUpdate() {
        // Posting on imageContainer runs the update after the current pass, when width and height
        // are set.
        imageContainer.post { updateLayout() }
    }

    private fun applyPalette() {
        // The light/dark choice comes from the module flag, not from the skin values passed to
        // onSkinChange.
        val isLightTheme = DotsModuleCenter.appAbilityModule.isLightMode()
        val palette = CorrectionPalette(context, isLightTheme)
        setBackgroundColor(palette.pageBackground)
        imageContainer.background = createRoundedBackground(palette.previewBackground, dpToPx(32))
        previewFrame.background = createRoundedBackground(palette.previewBorder, dpToPx(35))
        // A 100 dp radius on a 36 dp button rounds it into a circle.
        recoverButton.background = createRoundedBackground(palette.undoBackground, dpToPx(100)).apply {
            setStroke(getStrokeWidth(), palette.undoBorder)
        }
        recoverButton.setColorFilter(palette.iconTint)
    }

    private fun fadeTo(target: View, visible: Boolean) {
        undoVisible = visible
        // Clears the pending end action and stops any running fade; the new animation starts from
        // the current alpha.
        target.animate().withEndAction(null).cancel()
        if (visible) {
            target.visibility = View.VISIBLE
            target.animate().alpha(1f).setDuration(180L).start()
        } else if (target.visibility == View.VISIBLE || target.alpha > 0f) {
            target.animate().alpha(0f).setDuration(180L).withEndAction {
                if (!undoVisible) {
                    target.visibility = View.GONE
                }
            }.start()
        }
    }

    private fun createRoundedBackground(fillColor: Int, cornerRadius: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(fillColor)
            this.cornerRadius = cornerRadius.toFloat()
        }
    }

    private fun isPointInView(target: View, rawX: Float, rawY: Float): Boolean {
        // isShown also checks that every ancestor is visible.
        if (!target.isShown || target.width <= 0 || target.height <= 0) return false
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        // Edges count as inside.
        return rawX >= location[0] &&
            rawX <= location[0] + target.width &&
            rawY >= location[1] &&
            rawY <= location[1] + target.height
    }

    private fun getStrokeWidth(): Int {
        // A half-dp hairline, never under 1 px: density 3 gives 1.5, rounded to 2; density 1 gives
        // 0.5, raised to 1.
        return (0.5f * resources.displayMetrics.density).roundToInt().coerceAtLeast(1)
    }

    /**
     * Resolves all six colors once when built; applyPalette builds a new instance on each call.
     */
    private class CorrectionPalette(context: Context, isLightTheme: Boolean) {
        val pageBackground = pickColor(
            context,
            isLightTheme,
            R.color.dots_correction_light_page_background,
            R.color.dots_correction_dark_page_background
        )
        val previewBackground = pickColor(
            context,
            isLightTheme,
            R.color.dots_correction_light_preview_background,
            R.color.dots_correction_dark_preview_background
        )
        val previewBorder = pickColor(
            context,
            isLightTheme,
            R.color.dots_correction_light_preview_border,
            R.color.dots_correction_dark_preview_border
        )
        val undoBackground = pickColor(
            context,
            isLightTheme,
            R.color.dots_correction_light_undo_background,
            R.color.dots_correction_dark_undo_background
        )
        val undoBorder = pickColor(
            context,
            isLightTheme,
            R.color.dots_correction_light_undo_border,
            R.color.dots_correction_dark_undo_border
        )
        val iconTint = pickColor(
            context,
            isLightTheme,
            R.color.dots_correction_light_icon_tint,
            R.color.dots_correction_dark_icon_tint
        )

        private fun pickColor(
            context: Context,
            isLightTheme: Boolean,
            lightResId: Int,
            darkResId: Int
        ): Int {
            val colorResId = if (isLightTheme) lightResId else darkResId
            return ContextCompat.getColor(context, colorResId)
        }
    }

    companion object
}
