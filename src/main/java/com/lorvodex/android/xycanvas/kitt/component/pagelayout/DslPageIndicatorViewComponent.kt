/*
 * Shows a row of page-indicator dots in a LinearLayout, with one image view per dot and one dot
 * highlighted as selected. onSetTypedAttrs reads the dot count, size, margin, corner radius and
 * the selected and unselected colours or image sources into fields, and it puts the selection back
 * on the first dot. onBindAttributes then rebuilds the row from those fields, and onMeasure sizes
 * the layout from the same dot sizes. After that, setSelectedPosition moves the highlight by
 * restyling only the old dot and the new dot. For each dot, a colour that is set wins over an
 * image source.
 */
package com.lorvodex.android.xycanvas.kitt.component.pagelayout

import android.graphics.drawable.ColorDrawable
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.getLocalImagePath
import com.lorvodex.android.xycanvas.utils.isHttpUrl
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.lorvodex.android.xycanvas.widget.CanvasImageView
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

class DslPageIndicatorViewComponent(context: CanvasContext) : DslComponent<LinearLayout>(context) {
    /**
     * Index of the highlighted dot. Each typed-attribute update resets it to 0; after that only
     * setSelectedPosition changes it, and only to an index inside dotViewArray.
     */
    private var selectedPosition = 0
    private var dotCount = 0
    /**
     * Holds one image view per dot. It is recreated only when an update carries dot_count, and
     * every bind adds the same instances to the layout again.
     */
    private var dotViewArray = arrayOf<CanvasImageView>()
    private var dotWidth = 0
    private var dotHeight = 0
    private var dotMargin = 0
    private var selectedSrc = ""
    private var unSelectedSrc = ""
    private var dotRadius = 0f
    /**
     * When a colour is non-null, it is painted as the dot's background and the matching image
     * source is not loaded. Both colours are cleared by any update that lacks their keys.
     */
    private var selectedColor: Int? = null
    private var unSelectedColor: Int? = null


    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        // Clears the layout first because the same dot views are added again below, and Android
        // does not let a view be added while it still has a parent.
        view?.removeAllViews()
        dotViewArray.forEachIndexed { index, dotView ->
            this.dotViewArray[index].setCornerAndStroke(floatArrayOf(
                    dotRadius,
                    dotRadius,
                    dotRadius,
                    dotRadius
            ), 0f, "")
            // Every dot except the last gets dotMargin on its right. For example, three dots with
            // a 4px margin have 8px of gaps, which matches the width onMeasure computes.
            val layoutParams = LinearLayout.LayoutParams(dotWidth, dotHeight).apply {
                if (index != dotViewArray.size - 1) {
                    rightMargin = dotMargin
                }
            }
            view?.addView(dotView, layoutParams)
            // Only the dot at selectedPosition gets the selected style. A colour that is set
            // becomes a plain background; otherwise the image source is loaded, and nothing is
            // loaded when that source is empty.
            if (index == selectedPosition) {
                if (selectedColor != null) {
                    dotView.background = ColorDrawable(selectedColor!!)
                } else {
                    loadImage(dotView, selectedSrc)
                }
            } else {
                if (unSelectedColor != null) {
                    dotView.background = ColorDrawable(unSelectedColor!!)
                } else {
                    loadImage(dotView, unSelectedSrc)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY takes the parent's size as it is. AT_MOST uses the content width capped at the
        // spec size, and any other mode uses the content width alone.
        val width: Int = if (widthSpecMode == MeasureSpec.EXACTLY) {
            widthSpecSize
        } else {
            // Adds the dot widths, the gaps between dots and the horizontal padding from
            // layoutParams. For example, 3 dots of 10px with a 4px margin and 2px padding on each
            // side give 30 + 8 + 4 = 42, and AT_MOST 40 cuts this to 40. coerceAtLeast stops a
            // count of zero from subtracting a margin.
            val dotCountWidth = dotCount * dotWidth + (dotCount - 1).coerceAtLeast(0) * dotMargin + this.layoutParams.paddingLeft + this.layoutParams.paddingRight
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                min(dotCountWidth, widthSpecSize)
            } else {
                dotCountWidth
            }
        }

        val height: Int = if (heightSpecMode == MeasureSpec.EXACTLY) {
            heightSpecSize
        } else {
            // The content height is one dot plus the vertical padding, capped at the spec size
            // only in AT_MOST mode.
            val dotHeight = this.dotHeight + this.layoutParams.paddingTop + this.layoutParams.paddingBottom
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                min(dotHeight, heightSpecSize)
            } else {
                dotHeight
            }
        }
        setMeasuredDimension(width, height)
    }


    override fun onSetTypedAttrs(attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        super.onSetTypedAttrs(attributeMap, needUpdateKeys)
        // Only keys present in this update are applied, so an update without a size key keeps the
        // earlier value.
        if (attributeMap.containsKey("dot_count")) {
            dotCount = safeToInt(attributeMap["dot_count"])
            // New views are built for the new count, but they appear only at the next
            // onBindAttributes.
            dotViewArray = Array(dotCount) {
                CanvasImageView(context.context).apply {
                    hierarchy.apply {
                        // CENTER_INSIDE keeps each dot image within the dot's bounds without
                        // cropping it.
                        setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    }
                }
            }
        }
        if (attributeMap.containsKey("dot_width")) {
            dotWidth = safeParseToPx(context, attributeMap["dot_width"]).roundToInt()
        }
        if (attributeMap.containsKey("dot_height")) {
            dotHeight = safeParseToPx(context, attributeMap["dot_height"]).roundToInt()
        }
        if (attributeMap.containsKey("dot_margin")) {
            dotMargin = safeParseToPx(context, attributeMap["dot_margin"]).roundToInt()
        }
        selectedPosition = 0

        if (attributeMap.containsKey("selected_src") || attributeMap.containsKey("selected_src_dark")) {
            val selected = safeToString(attributeMap["selected_src"])
            val selectedDark = safeToString(attributeMap["selected_src_dark"])
            // The dark source is used only in dark mode and only when it is non-empty. Otherwise
            // the light value is used even if it is empty, and then the dot loads no image.
            selectedSrc = if (isDarkMode() && selectedDark.isNotEmpty()) selectedDark else selected
        }
        if (attributeMap.containsKey("unselected_src") || attributeMap.containsKey("unselected_src_dark")) {
            val unSelected = safeToString(attributeMap["unselected_src"])
            val unSelectedDark = safeToString(attributeMap["unselected_src_dark"])
            unSelectedSrc = if (isDarkMode() && unSelectedDark.isNotEmpty()) unSelectedDark else unSelected
        }

        if (attributeMap.containsKey("dot_corner_radius")) {
            dotRadius = safeParseToPx(context, attributeMap["dot_corner_radius"], 0f)
        }
        if (attributeMap.containsKey("selected_color") || attributeMap.containsKey("selected_color_dark")) {
            val selected = safeToString(attributeMap["selected_color"])
            val selectedDark = safeToString(attributeMap["selected_color_dark"])
            // A null result from toColorOrNull has the same effect as no colour, so the dot falls
            // back to its image source.
            selectedColor = if (isDarkMode() && selectedDark.isNotEmpty()) selectedDark.toColorOrNull() else selected.toColorOrNull()
        } else {
            selectedColor = null
        }
        if (attributeMap.containsKey("unselected_color") || attributeMap.containsKey("unselected_color_dark")) {
            val unSelected = safeToString(attributeMap["unselected_color"])
            val unSelectedDark = safeToString(attributeMap["unselected_color_dark"])
            unSelectedColor = if (isDarkMode() && unSelectedDark.isNotEmpty()) unSelectedDark.toColorOrNull() else unSelected.toColorOrNull()
        } else {
            unSelectedColor = null
        }
    }

    override fun createViewInstance(): LinearLayout {
        return LinearLayout(context.context)
    }

    override fun type(): String {
        return "PageIndicatorView"
    }

    fun setSelectedPosition(position: Int) {
        try {
            // A repeat of the current index, or any index outside the dot array, leaves every dot
            // unchanged.
            if (position != this.selectedPosition && position >= 0 && position < dotViewArray.size) {
                // The old dot is switched to the unselected style before the index moves. The new
                // dot then gets the selected style, with the same colour-before-image order as
                // onBindAttributes.
                if (unSelectedColor != null) {
                    dotViewArray[this.selectedPosition].background = ColorDrawable(unSelectedColor!!)
                } else {
                    loadImage(dotViewArray[this.selectedPosition], unSelectedSrc)
                }
                this.selectedPosition = position
                if (selectedColor != null) {
                    dotViewArray[position].background = ColorDrawable(selectedColor!!)
                } else {
                    loadImage(dotViewArray[position], selectedSrc)
                }
            }
        } catch (throwable: Throwable) {
            // Any failure while restyling is logged and swallowed, so callers never get an
            // exception from this method.
            Logger.logError(TAG, throwable, message = {"setSelectedPosition异常｜errorMsg:${throwable.message}"})
        }
    }

    private fun loadImage(view: CanvasImageView, imageUrl: String?) {
        // A null or empty source is skipped, and the view keeps whatever it already shows.
        if (imageUrl.isNullOrEmpty()) {
            return
        }
        // HTTP URLs go straight to Fresco. Any other value is resolved against the template and
        // turned into a local image path first.
        if (imageUrl.isHttpUrl()) {
            loadImageInternal(view, imageUrl)
        } else {
            try {
                loadImageInternal(view, template.resolvePath(imageUrl).getLocalImagePath())
            } catch (e: IOException) {
                // A bad local path is logged, and when XYCanvas is in debug mode it is also added
                // to the template's debug error messages. The dot keeps its current image.
                Logger.logError("DslIndicatorViewComponent", e, message = {"local dot image path is illegal"})
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(template, "local dot image path is illegal${e.message}")
                }
            }
        }
    }

    private fun loadImageInternal(view: CanvasImageView, url: String?) {
        // Each call builds a new Fresco controller, and setting it replaces the view's previous
        // request.
        val controller = Fresco.newDraweeControllerBuilder().setUri(url).build()
        view.controller = controller
    }

    companion object {
        private const val TAG = "DslPageIndicatorViewComponent"
    }
}
