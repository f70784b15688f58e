/*
 * Holds the layout attributes of one canvas component as integer pixels, gravity flags and floats,
 * and turns string key/value pairs into them. The map constructor sends each entry through
 * updateProps, which chooses the field by key and converts the value with the companion parsers or
 * safeParseToPx. Entries are applied in map order, so a later key overwrites an earlier one, for
 * example padding followed by padding_left. clone copies every field into a new instance that
 * shares the same context.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.Gravity
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.math.roundToInt

/**
 * Open so that layout-specific subclasses can add their own constructors; the primary constructor
 * leaves every field at its default below.
 */
open class DslLayoutParams(
    val context: CanvasContext
) {
    companion object {

        const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

        fun parseWidthOrHeight(context: CanvasContext, value: String): Int {
            // When the patch proxy reports the call as supported, its result is returned and the
            // parsing below is skipped; each proxied method in these files follows the same
            // pattern.
            val result: PatchProxyResult = PatchProxy.proxy2Para(context, value, this, DslLayoutParams.Companion::class.java, 76223)
            if (result.isSupported) {
                return result.result as Int
            }
            // Only the exact lowercase literals map to the ViewGroup constants; any other string,
            // such as a dimension, goes through safeParseToPx and is rounded to the nearest pixel.
            return when (value) {
                "match_parent" -> MATCH_PARENT
                "wrap_content" -> WRAP_CONTENT
                else -> safeParseToPx(context, value).roundToInt()
            }
        }

        fun parseLayoutGravity(value: String): Int {
            val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, DslLayoutParams.Companion::class.java, 76228)
            if (result.isSupported) {
                return result.result as Int
            }
            // Unrecognized or empty tokens fall back to Gravity.LEFT instead of failing.
            fun parse(one: String): Int {
                return when (one) {
                    "start" -> Gravity.START
                    "end" -> Gravity.END
                    "center_horizontal" -> Gravity.CENTER_HORIZONTAL
                    "center_vertical" -> Gravity.CENTER_VERTICAL
                    "bottom" -> Gravity.BOTTOM
                    "center" -> Gravity.CENTER
                    "right" -> Gravity.RIGHT
                    "top" -> Gravity.TOP
                    else -> Gravity.LEFT
                }
            }
            // Tokens are split on '|' and trimmed, so "top | end" becomes Gravity.TOP or
            // Gravity.END: the first token sets the value and each later one is OR-ed in.
            val gravities = value.split("|")
            if (gravities.isNotEmpty()) {
                var defined = 0
                gravities.forEachIndexed { index, s ->
                    val current = parse(s.trim())
                    defined = if (index == 0) {
                        current
                    } else {
                        defined or current
                    }
                }
                return defined
            }
            // Gravity.LEFT
            return 3
        }
    }

    /**
     * Holds MATCH_PARENT, WRAP_CONTENT or a pixel size, as produced by parseWidthOrHeight.
     */
    var layoutWidth: Int = WRAP_CONTENT

    var layoutHeight: Int = WRAP_CONTENT

    var minWidth: Int = 0

    var minHeight: Int = 0

    /**
     * Int.MAX_VALUE stays in place until a max_width key is parsed.
     */
    var maxWidth: Int = Int.MAX_VALUE

    var maxHeight: Int = Int.MAX_VALUE

    var paddingLeft: Int = 0

    var paddingRight: Int = 0

    var paddingTop: Int = 0

    var paddingBottom: Int = 0

    var marginLeft: Int = 0

    var marginRight: Int = 0

    var marginTop: Int = 0

    var marginBottom: Int = 0

    var gravity: Int = Gravity.START or Gravity.TOP

    /**
     * Stays -1 until a layout_gravity key is parsed, unlike gravity, which starts as start or top.
     */
    var layoutGravity: Int = -1

    var weight: Float = 0f

    var itemSpacing: Int = 0

    var aspectRatio: Float = 0f

    var weightSum: Float = 0f

    /**
     * Any field added to this class must also be copied here, or clones get its default; the
     * result is a plain DslLayoutParams sharing the same context.
     */
    open fun clone(): DslLayoutParams {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DslLayoutParams::class.java, 76253)
        if (result.isSupported) {
            return result.result as DslLayoutParams
        }
        return DslLayoutParams(context).also { lp ->
            lp.layoutWidth = layoutWidth
            lp.layoutHeight = layoutHeight

            lp.minWidth = minWidth
            lp.minHeight = minHeight
            lp.maxWidth = maxWidth
            lp.maxHeight = maxHeight

            lp.paddingLeft = paddingLeft
            lp.paddingRight = paddingRight
            lp.paddingTop = paddingTop
            lp.paddingBottom = paddingBottom

            lp.marginLeft = marginLeft
            lp.marginRight = marginRight
            lp.marginTop = marginTop
            lp.marginBottom = marginBottom

            lp.gravity = gravity
            lp.layoutGravity = layoutGravity
            lp.weight = weight
            lp.itemSpacing = itemSpacing
            lp.aspectRatio = aspectRatio
            lp.weightSum = weightSum
        }
    }

    /**
     * Each value is turned into a string with safeToString before parsing, so numeric map values
     * reach updateProps as text.
     */
    constructor(context: CanvasContext, layoutMap: Map<String, Any>):this(context) {
        layoutMap.forEach { entry ->
            updateProps(entry.key, safeToString(entry.value))
        }
    }

    fun updateProps(key: String, valueStr: String) {
        if (PatchProxy.proxyVoid2Para(key, valueStr, this, DslLayoutParams::class.java, 76252)) {
            return
        }
        // Keys not listed below are ignored and leave every field unchanged.
        when(key) {
            "layout_width" -> layoutWidth = parseWidthOrHeight(context, valueStr)
            "layout_height" -> layoutHeight = parseWidthOrHeight(context, valueStr)
            "min_width" -> minWidth = safeParseToPx(context, valueStr).roundToInt()
            "min_height" -> minHeight = safeParseToPx(context, valueStr).roundToInt()
            "max_width" -> maxWidth = safeParseToPx(context, valueStr).roundToInt()
            "max_height" -> maxHeight = safeParseToPx(context, valueStr).roundToInt()
            "padding_left" -> paddingLeft = safeParseToPx(context, valueStr).roundToInt()
            "padding_right" -> paddingRight = safeParseToPx(context, valueStr).roundToInt()
            "padding_top" -> paddingTop = safeParseToPx(context, valueStr).roundToInt()
            "padding_bottom" -> paddingBottom = safeParseToPx(context, valueStr).roundToInt()
            "padding" -> {
                // The shorthand writes all four sides; a side-specific key handled afterwards
                // overrides only that side.
                val p = safeParseToPx(context, valueStr).roundToInt()
                paddingLeft = p
                paddingRight = p
                paddingTop = p
                paddingBottom = p
            }
            "margin_left" -> marginLeft = safeParseToPx(context, valueStr).roundToInt()
            "margin_right" -> marginRight = safeParseToPx(context, valueStr).roundToInt()
            "margin_top" -> marginTop = safeParseToPx(context, valueStr).roundToInt()
            "margin_bottom" -> marginBottom = safeParseToPx(context, valueStr).roundToInt()
            "margin" -> {
                // Same rule as padding: one value for all four margins, which later side-specific
                // keys can override.
                val p = safeParseToPx(context, valueStr).roundToInt()
                marginLeft = p
                marginRight = p
                marginTop = p
                marginBottom = p
            }
            "gravity" -> gravity = parseLayoutGravity(valueStr)
            "layout_gravity" -> layoutGravity = parseLayoutGravity(valueStr)
            "layout_weight" -> weight = safeToFloat(valueStr)
            "item_spacing" -> itemSpacing = safeParseToPx(context, valueStr).roundToInt()
            "aspect_ratio" -> aspectRatio = safeToFloat(valueStr)
            "weight_sum" -> weightSum = safeToFloat(valueStr)
        }
    }



}
