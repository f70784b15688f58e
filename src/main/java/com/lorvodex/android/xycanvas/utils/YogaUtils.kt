/*
 * Applies string-valued layout properties to a Yoga layout node. Both public entry points, one for
 * a full property map and one for a list of changed keys looked up in that map, pass each key and
 * value to updateYogaProps. It dispatches on the exact key to private setters. Enum-like values
 * are matched against fixed lowercase words, and any other value leaves the node unchanged. Length
 * values ending in % go to Yoga's percent setters; all other lengths are converted with
 * safeParseToPx using the held CanvasContext and multiplied by yogaScale.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.CanvasContext
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaPositionType
import com.facebook.yoga.YogaWrap

/**
 * Keeps the CanvasContext given at construction and passes it to safeParseToPx for every
 * non-percent length.
 */
class YogaUtils(private val context: CanvasContext) {

    companion object

    fun getContext(): CanvasContext{
        return context
    }

    /**
     * Maps one-to-one onto YogaEdge in setMargin, setPadding and setPosition, so only the four
     * physical sides can be set, never start, end or all edges at once.
     */
    enum class Edge {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Unlike setAlignItems and setAlignSelf, this accepts the space_around and space_between words
     * but not baseline; a word outside its list makes no call, so the node keeps its previous
     * align-content.
     */
    private fun setAlignContent(yogaNode: YogaNode, value: String) {
        when (value) {
            "stretch" -> yogaNode.setAlignContent(YogaAlign.STRETCH)
            "center" -> yogaNode.setAlignContent(YogaAlign.CENTER)
            "space_around" -> yogaNode.setAlignContent(YogaAlign.SPACE_AROUND)
            "flex_start" -> yogaNode.setAlignContent(YogaAlign.FLEX_START)
            "space_between" -> yogaNode.setAlignContent(YogaAlign.SPACE_BETWEEN)
            "flex_end" -> yogaNode.setAlignContent(YogaAlign.FLEX_END)
        }
    }

    /**
     * Values other than the five listed, including space_between or an empty string, are ignored
     * and the previous align-items stays on the node.
     */
    private fun setAlignItems(yogaNode: YogaNode, value: String) {
        when (value) {
            "stretch" -> yogaNode.setAlignItems(YogaAlign.STRETCH)
            "center" -> yogaNode.setAlignItems(YogaAlign.CENTER)
            "flex_start" -> yogaNode.setAlignItems(YogaAlign.FLEX_START)
            "flex_end" -> yogaNode.setAlignItems(YogaAlign.FLEX_END)
            "baseline" -> yogaNode.setAlignItems(YogaAlign.BASELINE)
        }

    }

    private fun setAlignSelf(yogaNode: YogaNode, value: String) {
        when (value) {
            "stretch" -> yogaNode.setAlignSelf(YogaAlign.STRETCH)
            "center" -> yogaNode.setAlignSelf(YogaAlign.CENTER)
            "flex_start" -> yogaNode.setAlignSelf(YogaAlign.FLEX_START)
            "flex_end" -> yogaNode.setAlignSelf(YogaAlign.FLEX_END)
            "baseline" -> yogaNode.setAlignSelf(YogaAlign.BASELINE)
        }

    }

    /**
     * Like the other length setters, the pixel branch multiplies by yogaScale.
     */
    private fun setFlexBasis(yogaNode: YogaNode, value: String, yogaScale: Int) {
        // For "30%" the last character is dropped and "30" goes to setFlexBasisPercent, so the
        // percent is passed as 30, not 0.3. There is no auto keyword here, so "auto" takes the
        // pixel branch.
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setFlexBasisPercent(percentStr.toFloatOrZero())
        } else {
            // With yogaScale 2, whatever safeParseToPx returns for the value is doubled before it
            // reaches Yoga.
            yogaNode.setFlexBasis(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setFlexDirection(yogaNode: YogaNode, value: String) {
        // The four words map directly to Yoga directions; any other word leaves the current flex
        // direction in place.
        when (value) {
            "column" -> yogaNode.setFlexDirection(YogaFlexDirection.COLUMN)
            "row_reverse" -> yogaNode.setFlexDirection(YogaFlexDirection.ROW_REVERSE)
            "column_reverse" -> yogaNode.setFlexDirection(YogaFlexDirection.COLUMN_REVERSE)
            "row" -> yogaNode.setFlexDirection(YogaFlexDirection.ROW)
        }
    }

    private fun setFlexWrap(yogaNode: YogaNode, value: String) {
        when (value) {
            "nowrap" -> yogaNode.setWrap(YogaWrap.NO_WRAP)
            "wrap" -> yogaNode.setWrap(YogaWrap.WRAP)
            "wrap_reverse" -> yogaNode.setWrap(YogaWrap.WRAP_REVERSE)
        }
    }

    private fun setHeight(yogaNode: YogaNode, value: String, yogaScale: Int) {
        // The percent check runs first, so "50%" is a percent height even though the keyword check
        // below follows it.
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setHeightPercent(percentStr.toFloatOrZero())
        } else if (value.equals("wrap_content") || value.equals("match_parent") || value.equals("auto")) {
            yogaNode.setHeightAuto()
        } else {
            yogaNode.setHeight(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setJustifyContent(yogaNode: YogaNode, value: String) {
        when (value) {
            "flex_start" -> yogaNode.setJustifyContent(YogaJustify.FLEX_START)
            "center" -> yogaNode.setJustifyContent(YogaJustify.CENTER)
            "flex_end" -> yogaNode.setJustifyContent(YogaJustify.FLEX_END)
            "space_between" -> yogaNode.setJustifyContent(YogaJustify.SPACE_BETWEEN)
            "space_around" -> yogaNode.setJustifyContent(YogaJustify.SPACE_AROUND)
            "space_evenly" -> yogaNode.setJustifyContent(YogaJustify.SPACE_EVENLY)
        }
    }

    private fun setMargin(yogaNode: YogaNode, edge: Edge, value: String, yogaScale: Int) {
        // This when is exhaustive over Edge, as are the copies in setPadding and setPosition, so
        // adding an Edge value makes all three fail to compile until each maps it.
        val yogaEdge = when(edge){
            Edge.LEFT -> YogaEdge.LEFT
            Edge.RIGHT -> YogaEdge.RIGHT
            Edge.TOP -> YogaEdge.TOP
            Edge.BOTTOM -> YogaEdge.BOTTOM
        }
        // A negative percent such as "-5%" is passed through as -5 with no range check.
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setMarginPercent(yogaEdge, percentStr.toFloatOrZero())
        } else {
            yogaNode.setMargin(yogaEdge, safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * Max and min sizes have no auto keyword branch, so a value like "auto" is handed to
     * safeParseToPx as a length.
     */
    private fun setMaxHeight(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setMaxHeightPercent(percentStr.toFloatOrZero())
        } else {
            yogaNode.setMaxHeight(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setMaxWidth(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setMaxWidthPercent(percentStr.toFloatOrZero())
        } else {
            yogaNode.setMaxWidth(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setMinHeight(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setMinHeightPercent(percentStr.toFloatOrZero())
        } else {
            yogaNode.setMinHeight(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setMinWidth(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setMinWidthPercent(percentStr.toFloatOrZero())
        } else {
            yogaNode.setMinWidth(safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setPadding(yogaNode: YogaNode, edge: Edge, value: String, yogaScale: Int) {
        val yogaEdge = when(edge){
            Edge.LEFT -> YogaEdge.LEFT
            Edge.RIGHT -> YogaEdge.RIGHT
            Edge.TOP -> YogaEdge.TOP
            Edge.BOTTOM -> YogaEdge.BOTTOM
        }
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setPaddingPercent(yogaEdge, percentStr.toFloatOrZero())
        } else {
            yogaNode.setPadding(yogaEdge, safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * Position offsets only take effect relative to the position type set by the position_type
     * key, which may arrive before or after this key in the same update.
     */
    private fun setPosition(yogaNode: YogaNode, edge: Edge, value: String, yogaScale: Int) {
        val yogaEdge = when(edge){
            Edge.LEFT -> YogaEdge.LEFT
            Edge.RIGHT -> YogaEdge.RIGHT
            Edge.TOP -> YogaEdge.TOP
            Edge.BOTTOM -> YogaEdge.BOTTOM
        }
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setPositionPercent(yogaEdge, percentStr.toFloatOrZero())
        } else {
            yogaNode.setPosition(yogaEdge, safeParseToPx(context, value) * yogaScale)
        }
    }

    private fun setWidth(yogaNode: YogaNode, value: String, yogaScale: Int) {
        if (value.endsWith("%")) {
            val percentStr = value.substring(0, value.length - 1)
            yogaNode.setWidthPercent(percentStr.toFloatOrZero())
        } else if (value.equals("wrap_content") || value.equals("match_parent") || value.equals("auto")) {
            yogaNode.setWidthAuto()
        } else {
            yogaNode.setWidth(safeParseToPx(context, value) * yogaScale)
        }
    }

    /**
     * @param layoutMap 全量 props
     * @param diffList 只有key的列表，并没有value，value 需要从 layoutMap 中获取
     */
    fun setDiffLayoutProps(diffList: List<String>, layoutMap: Map<String, *>, yogaNode: YogaNode?, yogaScale: Int) {
        // A null node makes the call return without touching anything, so the diff is simply
        // dropped.
        yogaNode ?: return
        // Keys are applied in diffList order. A key missing from layoutMap is still dispatched,
        // with whatever safeToString gives for null, and a repeated key just applies the same
        // value again.
        diffList.forEach {
            updateYogaProps(yogaNode, it, layoutMap[it].safeToString(), yogaScale)
        }
    }

    fun updateLayoutProps(layoutMap: Map<String, *>, yogaNode: YogaNode?, yogaScale: Int) {
        // Returns without work when there is no node to update.
        yogaNode ?: return
        // Only keys present in the map are written. Properties set earlier and now absent stay on
        // the node, because nothing here resets them.
        layoutMap.forEach {
            updateYogaProps(yogaNode, it.key, it.value.safeToString(), yogaScale)
        }
    }

    /**
     * Keys must match exactly, including case; an unknown key falls through the when and changes
     * nothing.
     */
    internal fun updateYogaProps(nonNullYogaNode: YogaNode, key: String, stringValue: String, yogaScale: Int) {

        when (key) {
            "position_type" -> {
                // Only the exact word absolute selects absolute positioning; any other value,
                // empty or misspelled, makes the node relative.
                if ("absolute" == stringValue) {
                    nonNullYogaNode.setPositionType(YogaPositionType.ABSOLUTE)
                } else {
                    nonNullYogaNode.setPositionType(YogaPositionType.RELATIVE)
                }
            }
            "position_top" -> {
                setPosition(nonNullYogaNode, Edge.TOP, stringValue, yogaScale)
            }
            "position_bottom" -> {
                setPosition(nonNullYogaNode, Edge.BOTTOM, stringValue, yogaScale)
            }
            "position_left" -> {
                setPosition(nonNullYogaNode, Edge.LEFT, stringValue, yogaScale)
            }
            "position_right" -> {
                setPosition(nonNullYogaNode, Edge.RIGHT, stringValue, yogaScale)
            }
            "margin_top" -> {
                setMargin(nonNullYogaNode, Edge.TOP, stringValue, yogaScale)
            }
            "margin_bottom" -> {
                setMargin(nonNullYogaNode, Edge.BOTTOM, stringValue, yogaScale)
            }
            "margin_left" -> {
                setMargin(nonNullYogaNode, Edge.LEFT, stringValue, yogaScale)
            }
            "margin_right" -> {
                setMargin(nonNullYogaNode, Edge.RIGHT, stringValue, yogaScale)
            }
            "padding_top" -> {
                setPadding(nonNullYogaNode, Edge.TOP, stringValue, yogaScale)
            }
            "padding_bottom" -> {
                setPadding(nonNullYogaNode, Edge.BOTTOM, stringValue, yogaScale)
            }
            "padding_left" -> {
                setPadding(nonNullYogaNode, Edge.LEFT, stringValue, yogaScale)
            }
            "padding_right" -> {
                setPadding(nonNullYogaNode, Edge.RIGHT, stringValue, yogaScale)
            }
            "flex_grow" -> {
                // Flex grow and shrink are unitless factors, so they are parsed directly and never
                // multiplied by yogaScale.
                nonNullYogaNode.setFlexGrow(stringValue.toFloatOrZero())
            }
            "flex_shrink" -> {
                nonNullYogaNode.setFlexShrink(stringValue.toFloatOrZero())
            }
            "flex_direction" -> {
                setFlexDirection(nonNullYogaNode, stringValue)
            }
            "justify_content" -> {
                // 主轴方向的分布规律
                setJustifyContent(nonNullYogaNode, stringValue)
            }
            "align_items" -> {
                // 交叉轴的Item对齐规律
                setAlignItems(nonNullYogaNode, stringValue)
            }
            "align_content" -> {
                // 交叉轴上行的布局规律
                setAlignContent(nonNullYogaNode, stringValue)
            }
            "flex_basis" -> {
                // 主轴大小布局
                setFlexBasis(nonNullYogaNode, stringValue, yogaScale)
            }
            "flex_wrap" -> {
                // 换行的规律
                setFlexWrap(nonNullYogaNode, stringValue)
            }
            "align_self" -> {
                // 忽略外层定义的交叉轴布局方向
                setAlignSelf(nonNullYogaNode, stringValue)
            }
            "aspect_ratio" -> {
                // 布局大小的比例
                val ratio = stringValue.toFloatOrZero()
                // A ratio of 0 is skipped, so "0" leaves any earlier aspect ratio on the node;
                // "1.5" sets 1.5, and negative values are passed through unchanged.
                if (0.0f != ratio) {
                    nonNullYogaNode.setAspectRatio(ratio)
                }
            }
            "layout_width" -> {
                // 布局宽度
                setWidth(nonNullYogaNode, stringValue, yogaScale)
            }
            "layout_height" -> {
                // 布局高度
                setHeight(nonNullYogaNode, stringValue, yogaScale)
            }
            "min_width" -> {
                // 布局最小宽度
                setMinWidth(nonNullYogaNode, stringValue, yogaScale)
            }
            "min_height" -> {
                // 布局最小高度
                setMinHeight(nonNullYogaNode, stringValue, yogaScale)
            }
            "max_width" -> {
                // 布局最大宽度
                setMaxWidth(nonNullYogaNode, stringValue, yogaScale)
            }
            "max_height" -> {
                // 布局最大高度
                setMaxHeight(nonNullYogaNode, stringValue, yogaScale)
            }
        }
    }
}
