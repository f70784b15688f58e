/*
 * Maps string-valued layout properties onto a Yoga node. Callers use bindYogaProps to apply a
 * whole property map, or diffUpdateLayoutProps to reapply only the keys that changed. Both send
 * each key and its string value through updateYogaProps, which picks a small private setter by key
 * name. Lengths share one parsing rule: a trailing % goes to a Yoga percent setter with the bare
 * number. Any other value is converted by safeParseToPx and multiplied by the caller's yogaScale.
 * Keyword properties map fixed CSS-like strings to Yoga enums and ignore any string they do not
 * list.
 */
package com.lorvodex.android.xycanvas.kitt.component.flexlayout

import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaDisplay
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaGutter
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaPositionType
import com.facebook.yoga.YogaWrap
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.toFloatOrZero

/**
 * 提供一些转换 API ，将前端传的属性转换成 Yoga 对应的参数
 */
class DslYogaUtils(val context: CanvasContext) {
    /**
     * Side selector for margin, padding and position offsets; ALL serves the shorthand padding and
     * margin keys and maps to YogaEdge.ALL.
     */
    enum class Edge {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        ALL
    }

    companion object {
        const val YOGA_SCALE = 1000
    }

    /**
     * Sets one margin edge. "10%" has its last character cut off and becomes
     * setMarginPercent(edge, 10f). Any other string is converted by safeParseToPx and multiplied
     * by yogaScale, so with a scale of 1000 a parsed 8 reaches Yoga as 8000. Percent values are
     * never multiplied by the scale.
     */
    private fun setMargin(yogaNode: YogaNode, edge: Edge, value: String, yogaScale: Int) {
        val yogaEdge = when (edge) {
            Edge.LEFT -> YogaEdge.LEFT
            Edge.RIGHT -> YogaEdge.RIGHT
            Edge.TOP -> YogaEdge.TOP
            Edge.BOTTOM -> YogaEdge.BOTTOM
            Edge.ALL -> YogaEdge.ALL
        }
        if (value.endsWith("%")) {
            // 百分比相对该属性的 parent
            val percent = value.substring(0, value.length - 1)
            yogaNode.setMarginPercent(yogaEdge, percent.toFloatOrZero())
        } else {
            yogaNode.setMargin(yogaEdge, safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * Applies the same percent-or-scaled-length rule as setMargin, to padding instead of margin.
     */
    private fun setPadding(yogaNode: YogaNode, edge: Edge, value: String, yogaScale: Int) {
        val yogaEdge = when (edge) {
            Edge.LEFT -> YogaEdge.LEFT
            Edge.RIGHT -> YogaEdge.RIGHT
            Edge.TOP -> YogaEdge.TOP
            Edge.BOTTOM -> YogaEdge.BOTTOM
            Edge.ALL -> YogaEdge.ALL
        }
        if (value.endsWith("%")) {
            // 百分比相对该属性的 parent
            val percent = value.substring(0, value.length - 1)
            yogaNode.setPaddingPercent(yogaEdge, percent.toFloatOrZero())
        } else {
            yogaNode.setPadding(yogaEdge, safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * Gap has no percent branch. Every value, including one ending in %, goes through
     * safeParseToPx and is multiplied by yogaScale.
     */
    private fun setGap(yogaNode: YogaNode, yogaGutter: YogaGutter, value: String, yogaScale: Int) {
        yogaNode.setGap(yogaGutter, safeParseToPx(context, value) * yogaScale)
    }

    /**
     * Expands the single flex shorthand into grow, shrink and basis. Flex 2 gives grow 2, shrink 1
     * and basis 0, so free space is split by grow factors alone. Flex 0 sets grow and shrink to 0
     * and leaves basis as it was. Flex -1 gives grow 0, shrink 1 and an auto basis. A value for
     * which no comparison holds, such as NaN, changes nothing.
     */
    private fun setFlex(yogaNode: YogaNode, flex: Float) {
        when {
            flex > 0 -> {
                yogaNode.setFlexGrow(flex)
                yogaNode.setFlexShrink(1f)
                yogaNode.setFlexBasis(0f)
            }
            flex == 0f -> {
                yogaNode.setFlexGrow(0f)
                yogaNode.setFlexShrink(0f)
            }
            flex < 0 -> {
                yogaNode.setFlexGrow(0f)
                yogaNode.setFlexShrink(1f)
                yogaNode.setFlexBasisAuto()
            }
        }
    }

    /**
     * Accepts "auto", or a percent such as "25%", which is passed as 25f and not scaled. Any other
     * string is parsed as a length and multiplied by yogaScale.
     */
    private fun setFlexBasis(yogaNode: YogaNode, value: String, yogaScale: Int) {
        when {
            value == "auto" -> {
                yogaNode.setFlexBasisAuto()
            }
            value.endsWith("%") -> {
                val percent = value.substring(0, value.length - 1)
                yogaNode.setFlexBasisPercent(percent.toFloatOrZero())
            }
            else -> {
                val number = safeParseToPx(context, value)
                yogaNode.setFlexBasis(number * yogaScale)
            }
        }
    }

    /**
     * The keyword setters from here to setFlexWrap act only on the strings they list. Any other
     * value leaves the node's current setting in place.
     */
    private fun setJustifyContent(yogaNode: YogaNode, value: String) {
        when (value) {
            "flex-start" -> yogaNode.setJustifyContent(YogaJustify.FLEX_START)
            "flex-end" -> yogaNode.setJustifyContent(YogaJustify.FLEX_END)
            "center" -> yogaNode.setJustifyContent(YogaJustify.CENTER)
            "space-between" -> yogaNode.setJustifyContent(YogaJustify.SPACE_BETWEEN)
            "space-around" -> yogaNode.setJustifyContent(YogaJustify.SPACE_AROUND)
            "space-evenly" -> yogaNode.setJustifyContent(YogaJustify.SPACE_EVENLY)
        }
    }

    private fun setAlignItems(yogaNode: YogaNode, value: String) {
        when (value) {
            "stretch" -> yogaNode.setAlignItems(YogaAlign.STRETCH)
            "flex-start" -> yogaNode.setAlignItems(YogaAlign.FLEX_START)
            "flex-end" -> yogaNode.setAlignItems(YogaAlign.FLEX_END)
            "center" -> yogaNode.setAlignItems(YogaAlign.CENTER)
            "baseline" -> yogaNode.setAlignItems(YogaAlign.BASELINE)
        }
    }

    /**
     * Unlike setAlignItems, this list has no baseline, but it adds space-between and space-around.
     */
    private fun setAlignContent(yogaNode: YogaNode, value: String) {
        when (value) {
            "stretch" -> yogaNode.setAlignContent(YogaAlign.STRETCH)
            "flex-start" -> yogaNode.setAlignContent(YogaAlign.FLEX_START)
            "flex-end" -> yogaNode.setAlignContent(YogaAlign.FLEX_END)
            "center" -> yogaNode.setAlignContent(YogaAlign.CENTER)
            "space-between" -> yogaNode.setAlignContent(YogaAlign.SPACE_BETWEEN)
            "space-around" -> yogaNode.setAlignContent(YogaAlign.SPACE_AROUND)
        }
    }

    /**
     * align_self accepts the same five keywords as setAlignItems, but applies them to this one
     * node's own cross-axis alignment.
     */
    private fun setAlignSelf(yogaNode: YogaNode, value: String) {
        when (value) {
            "stretch" -> yogaNode.setAlignSelf(YogaAlign.STRETCH)
            "flex-start" -> yogaNode.setAlignSelf(YogaAlign.FLEX_START)
            "flex-end" -> yogaNode.setAlignSelf(YogaAlign.FLEX_END)
            "center" -> yogaNode.setAlignSelf(YogaAlign.CENTER)
            "baseline" -> yogaNode.setAlignSelf(YogaAlign.BASELINE)
        }
    }

    private fun setFlexDirection(yogaNode: YogaNode, value: String) {
        when (value) {
            "row" -> yogaNode.setFlexDirection(YogaFlexDirection.ROW)
            "row-reverse" -> yogaNode.setFlexDirection(YogaFlexDirection.ROW_REVERSE)
            "column" -> yogaNode.setFlexDirection(YogaFlexDirection.COLUMN)
            "column-reverse" -> yogaNode.setFlexDirection(YogaFlexDirection.COLUMN_REVERSE)
        }
    }

    private fun setFlexWrap(yogaNode: YogaNode, value: String) {
        when (value) {
            "nowrap" -> yogaNode.setWrap(YogaWrap.NO_WRAP)
            "wrap" -> yogaNode.setWrap(YogaWrap.WRAP)
            "wrap-reverse" -> yogaNode.setWrap(YogaWrap.WRAP_REVERSE)
        }
    }

    /**
     * 如果是按照比例，那么需要注意 % 相对的是 parent 的
     */
    private fun setWidth(yogaNode: YogaNode, value: String, yogaScale: Int) {
        // The percent test runs first, so "50%" gives setWidthPercent(50f). match_parent is
        // expressed as 100 percent of the parent's width.
        if (value.endsWith("%")) {
            val percent = value.substring(0, value.length - 1)
            yogaNode.setWidthPercent(percent.toFloatOrZero())
        } else if (value == "wrap_content" || value == "auto") {
            yogaNode.setWidthAuto()
        } else if (value == "match_parent") {
            yogaNode.setWidthPercent(100f)
        } else {
            yogaNode.setWidth(safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * Uses the same four cases as setWidth: a percent, wrap_content or auto, match_parent as 100
     * percent, and otherwise a scaled length.
     */
    private fun setHeight(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percent = value.substring(0, value.length - 1)
            yogaNode.setHeightPercent(percent.toFloatOrZero())
        } else if (value == "wrap_content" || value == "auto") {
            yogaNode.setHeightAuto()
        } else if (value == "match_parent") {
            yogaNode.setHeightPercent(100f)
        } else {
            yogaNode.setHeight(safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * Sets the offset for the left, right, top or bottom key. Whether the offset is relative or
     * absolute depends on the position type set through the "position" key.
     */
    private fun setPosition(yogaNode: YogaNode, edge: Edge, value: String, yogaScale: Int) {
        val yogaEdge = when (edge) {
            Edge.LEFT -> YogaEdge.LEFT
            Edge.RIGHT -> YogaEdge.RIGHT
            Edge.TOP -> YogaEdge.TOP
            Edge.BOTTOM -> YogaEdge.BOTTOM
            else -> YogaEdge.LEFT
        }
        if (value.endsWith("%")) {
            // 百分比相对该属性的 parent
            val percent = value.substring(0, value.length - 1)
            yogaNode.setPositionPercent(yogaEdge, percent.toFloatOrZero())
        } else {
            yogaNode.setPosition(yogaEdge, safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * The min and max setters share one rule: a trailing % gives an unscaled percent, and anything
     * else gives a length times yogaScale.
     */
    private fun setMinWidth(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percent = value.substring(0, value.length - 1)
            yogaNode.setMinWidthPercent(percent.toFloatOrZero())
        } else {
            yogaNode.setMinWidth(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setMinHeight(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percent = value.substring(0, value.length - 1)
            yogaNode.setMinHeightPercent(percent.toFloatOrZero())
        } else {
            yogaNode.setMinHeight(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setMaxWidth(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percent = value.substring(0, value.length - 1)
            yogaNode.setMaxWidthPercent(percent.toFloatOrZero())
        } else {
            yogaNode.setMaxWidth(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setMaxHeight(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percent = value.substring(0, value.length - 1)
            yogaNode.setMaxHeightPercent(percent.toFloatOrZero())
        } else {
            yogaNode.setMaxHeight(safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * Applies every entry of layoutMap to the node, turning each value into a string with
     * safeToString first. A null node makes this a no-op. Entries are visited in the map's
     * iteration order, so when both width and layout_width are present, the one seen later wins.
     */
    fun bindYogaProps(layoutMap: Map<String, Any>, yogaNode: YogaNode?, yogaScale: Int, ignorePadding: Boolean) {
        if (yogaNode == null) {
            return
        }
        layoutMap.forEach { (key, value) ->
            if (ignorePadding && (key == "padding" || key == "padding_bottom" || key == "padding_top" || key == "padding_right" || key == "padding_left")) {
                return@forEach
            }
            updateYogaProps(yogaNode, key, value.safeToString(), yogaScale)
        }
    }

    /**
     * Reapplies only the keys named in diffList, reading each value from layoutMap. A key missing
     * from the map still reaches updateYogaProps, with null handed to safeToString. This path has
     * no padding filter, so padding keys in diffList are applied even for callers that pass
     * ignorePadding to bindYogaProps.
     */
    fun diffUpdateLayoutProps(diffList: List<String>, layoutMap: Map<String, Any>, yogaNode: YogaNode?, yogaScale: Int) {
        if (yogaNode == null) {
            return
        }
        diffList.forEach {
            updateYogaProps(yogaNode, it, layoutMap[it].safeToString(), yogaScale)
        }
    }

    /**
     * Sends one key to its setter. Both the layout_-prefixed and the plain width and height names
     * are accepted, and unknown keys have no effect. Any position value other than "absolute"
     * selects RELATIVE.
     */
    private fun updateYogaProps(nonNullYogaNode: YogaNode, key: String, stringValue: String, yogaScale: Int) {
        when (key) {
            // Style 属性
            "layout_width", "width" -> {
                setWidth(nonNullYogaNode, stringValue, yogaScale)
            }

            "layout_height", "height" -> {
                setHeight(nonNullYogaNode, stringValue, yogaScale)
            }

            "position" -> nonNullYogaNode.setPositionType(if (stringValue == "absolute") YogaPositionType.ABSOLUTE else YogaPositionType.RELATIVE)

            "aspect_ratio" -> {
                // A ratio that parses to 0 is skipped, so the node keeps any earlier aspect ratio
                // instead of being given 0.
                val value = stringValue.toFloatOrZero()
                if (value != 0f) nonNullYogaNode.setAspectRatio(value)
            }

            "padding" -> {
                setPadding(nonNullYogaNode, Edge.ALL, stringValue, yogaScale)
            }

            "padding_left" -> {
                setPadding(nonNullYogaNode, Edge.LEFT, stringValue, yogaScale)
            }

            "padding_right" -> {
                setPadding(nonNullYogaNode, Edge.RIGHT, stringValue, yogaScale)
            }

            "padding_top" -> {
                setPadding(nonNullYogaNode, Edge.TOP, stringValue, yogaScale)
            }

            "padding_bottom" -> {
                setPadding(nonNullYogaNode, Edge.BOTTOM, stringValue, yogaScale)
            }

            "margin" -> {
                setMargin(nonNullYogaNode, Edge.ALL, stringValue, yogaScale)
            }

            "margin_left" -> {
                setMargin(nonNullYogaNode, Edge.LEFT, stringValue, yogaScale)
            }

            "margin_right" -> {
                setMargin(nonNullYogaNode, Edge.RIGHT, stringValue, yogaScale)
            }

            "margin_top" -> {
                setMargin(nonNullYogaNode, Edge.TOP, stringValue, yogaScale)
            }

            "margin_bottom" -> {
                setMargin(nonNullYogaNode, Edge.BOTTOM, stringValue, yogaScale)
            }

            "gap" -> {
                // gap sets both the row and the column gutter; column_gap and row_gap each set
                // one.
                setGap(nonNullYogaNode, YogaGutter.ALL, stringValue, yogaScale)
            }

            "column_gap" -> {
                setGap(nonNullYogaNode, YogaGutter.COLUMN, stringValue, yogaScale)
            }

            "row_gap" -> {
                setGap(nonNullYogaNode, YogaGutter.ROW, stringValue, yogaScale)
            }

            "left" -> {
                setPosition(nonNullYogaNode, Edge.LEFT, stringValue, yogaScale)
            }

            "right" -> {
                setPosition(nonNullYogaNode, Edge.RIGHT, stringValue, yogaScale)
            }

            "top" -> {
                setPosition(nonNullYogaNode, Edge.TOP, stringValue, yogaScale)
            }

            "bottom" -> {
                setPosition(nonNullYogaNode, Edge.BOTTOM, stringValue, yogaScale)
            }

            "flex_basis" -> {
                setFlexBasis(nonNullYogaNode, stringValue, yogaScale)
            }

            "flex_grow" -> {
                // flex_grow and flex_shrink set one factor directly, without the basis change that
                // the flex shorthand makes.
                nonNullYogaNode.setFlexGrow(stringValue.toFloatOrZero())
            }

            "flex_shrink" -> {
                nonNullYogaNode.setFlexShrink(stringValue.toFloatOrZero())
            }

            "flex" -> {
                // flex is parsed with safeToFloat rather than toFloatOrZero before setFlex splits
                // it into three values.
                setFlex(nonNullYogaNode, stringValue.safeToFloat())
            }

            "min_width" -> {
                setMinWidth(nonNullYogaNode, stringValue, yogaScale)
            }

            "min_height" -> {
                setMinHeight(nonNullYogaNode, stringValue, yogaScale)
            }

            "max_width" -> {
                setMaxWidth(nonNullYogaNode, stringValue, yogaScale)
            }

            "max_height" -> {
                setMaxHeight(nonNullYogaNode, stringValue, yogaScale)
            }

            // Flex 属性
            "display" -> {
                // Only the exact string "flex" shows the node. Any other value, including an
                // unknown one, sets display to NONE.
                if (stringValue == "flex") nonNullYogaNode.setDisplay(YogaDisplay.FLEX) else nonNullYogaNode.setDisplay(
                    YogaDisplay.NONE
                )
            }

            "justify_content" -> {
                setJustifyContent(nonNullYogaNode, stringValue)
            }

            "align_items" -> {
                setAlignItems(nonNullYogaNode, stringValue)
            }

            "align_content" -> {
                setAlignContent(nonNullYogaNode, stringValue)
            }

            "align_self" -> {
                setAlignSelf(nonNullYogaNode, stringValue)
            }

            "flex_direction" -> {
                setFlexDirection(nonNullYogaNode, stringValue)
            }

            "flex_wrap" -> {
                setFlexWrap(nonNullYogaNode, stringValue)
            }
        }
    }
}
