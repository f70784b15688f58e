/*
 * Copies the layout attributes of a parsed Layout onto a Yoga node, either all at once or only for
 * the attribute names reported as changed. Each length setter follows one pattern: a null value
 * leaves the node untouched, a percent value is passed unscaled to the matching Yoga percent
 * setter, and any other value is multiplied by yogaScale before it reaches the point setter. The
 * container settings (wrap, align content, direction, justify content, align items) are not
 * applied by either bulk entry point and must be set by calling their setters directly.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.data.FlexAlignContent
import com.lorvodex.android.xycanvas.data.FlexAlignItems
import com.lorvodex.android.xycanvas.data.FlexAlignSelf
import com.lorvodex.android.xycanvas.data.FlexDirection
import com.lorvodex.android.xycanvas.data.FlexJustifyContent
import com.lorvodex.android.xycanvas.data.FlexPositionType
import com.lorvodex.android.xycanvas.data.FlexWrap
import com.lorvodex.android.xycanvas.data.Layout
import com.lorvodex.android.xycanvas.data.isAutoValue
import com.lorvodex.android.xycanvas.data.isPercentValue
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaNode

/**
 * @desc 设置Yoga Layout相关工具
 */
object YogaLayoutUtils {
    /**
     * 设置 Layout 标签属性
     *
     * @param layout    java实例layout
     * @param yogaNode  yoga node
     * @param yogaScale rate 比例
     */
    internal fun setLayoutProperties(layout: Layout, yogaNode: YogaNode?, yogaScale: Int) {
        // A missing node turns the whole call into a no-op, so nothing below needs its own null
        // check on yogaNode.
        if (yogaNode == null) return
        // Width and height are non-null and so are always written. Every later length setter skips
        // null, so an absent attribute keeps whatever the node already holds rather than being
        // reset.
        setWidth(layout.layoutWidth, yogaNode, yogaScale)
        setHeight(layout.layoutHeight, yogaNode, yogaScale)

        setMaxHeight(layout.maxHeight, yogaNode, yogaScale)
        setMaxWidth(layout.maxWidth, yogaNode, yogaScale)

        setMinHeight(layout.minHeight, yogaNode, yogaScale)
        setMinWidth(layout.minWidth, yogaNode, yogaScale)

        setMarginLeft(layout.marginLeft, yogaNode, yogaScale)
        setMarginTop(layout.marginTop, yogaNode, yogaScale)
        setMarginRight(layout.marginRight, yogaNode, yogaScale)
        setMarginBottom(layout.marginBottom, yogaNode, yogaScale)

        setPaddingLeft(layout.paddingLeft, yogaNode, yogaScale)
        setPaddingTop(layout.paddingTop, yogaNode, yogaScale)
        setPaddingRight(layout.paddingRight, yogaNode, yogaScale)
        setPaddingBottom(layout.paddingBottom, yogaNode, yogaScale)

        // Flex grow, flex shrink and aspect ratio treat 0 as not set, and align self and position
        // type skip null. None of these calls can therefore clear a value the node had before.
        setFlexBasis(layout.flexBasis, yogaNode, yogaScale)
        setFlexGrow(layout.flexGrow, yogaNode)
        setFlexShrink(layout.flexShrink, yogaNode)
        setAlignSelf(layout.alignSelf, yogaNode)
        setPositionType(layout.positionType, yogaNode)

        // The offsets are written whatever position type was set just above. Yoga decides how they
        // apply: relative to the normal position for a relative node, or from the parent's edges
        // for an absolute one.
        setPositionLeft(layout.positionLeft, yogaNode, yogaScale)
        setPositionTop(layout.positionTop, yogaNode, yogaScale)
        setPositionRight(layout.positionRight, yogaNode, yogaScale)
        setPositionBottom(layout.positionBottom, yogaNode, yogaScale)

        setAspectRatio(layout.aspectRatio, yogaNode)
    }

    /**
     * 响应设置差异属性
     *
     * @param diffList   差异属性列表
     * @param layout     布局属性
     * @param yogaNode   yogaNode
     * @param yogaScale  密度比
     */
    internal fun setLayoutDiffProps(diffList: List<String>, layout: Layout, yogaNode: YogaNode?, yogaScale: Int) {
        // Same null guard as setLayoutProperties. The diff names only choose which setters run,
        // and the values are read from layout, so layout must already hold the new values when
        // this is called.
        if (yogaNode == null) return
        // Names are handled in list order. A repeated name writes the same value again, and an
        // empty list changes nothing.
        for (diff in diffList) {
            // Keys are snake_case attribute names. Any other name, including anything meant for
            // the container setters further down, falls into the empty else branch and is ignored.
            when (diff) {
                "layout_width" -> {
                    setWidth(layout.layoutWidth, yogaNode, yogaScale)
                }
                "layout_height" -> {
                    setHeight(layout.layoutHeight, yogaNode, yogaScale)
                }
                "max_height" -> {
                    setMaxHeight(layout.maxHeight, yogaNode, yogaScale)
                }
                "max_width" -> {
                    setMaxWidth(layout.maxWidth, yogaNode, yogaScale)
                }
                "min_height" -> {
                    setMinHeight(layout.minHeight, yogaNode, yogaScale)
                }
                "min_width" -> {
                    setMinWidth(layout.minWidth, yogaNode, yogaScale)
                }
                "margin_left" -> {
                    setMarginLeft(layout.marginLeft, yogaNode, yogaScale)
                }
                "margin_top" -> {
                    setMarginTop(layout.marginTop, yogaNode, yogaScale)
                }
                "margin_right" -> {
                    setMarginRight(layout.marginRight, yogaNode, yogaScale)
                }
                "margin_bottom" -> {
                    setMarginBottom(layout.marginBottom, yogaNode, yogaScale)
                }
                "padding_left" -> {
                    setPaddingLeft(layout.paddingLeft, yogaNode, yogaScale)
                }
                "padding_top" -> {
                    setPaddingTop(layout.paddingTop, yogaNode, yogaScale)
                }
                "padding_right" -> {
                    setPaddingRight(layout.paddingRight, yogaNode, yogaScale)
                }
                "padding_bottom" -> {
                    setPaddingBottom(layout.paddingBottom, yogaNode, yogaScale)
                }
                "flex_basis" -> {
                    setFlexBasis(layout.flexBasis, yogaNode, yogaScale)
                }
                "flex_grow" -> {
                    // setFlexGrow ignores 0, so a diff that changes flex_grow to 0 leaves the
                    // node's earlier grow factor in place. The same holds for flex_shrink and
                    // aspect_ratio.
                    setFlexGrow(layout.flexGrow, yogaNode)
                }
                "flex_shrink" -> {
                    setFlexShrink(layout.flexShrink, yogaNode)
                }
                "align_self" -> {
                    setAlignSelf(layout.alignSelf, yogaNode)
                }
                "position_type" -> {
                    setPositionType(layout.positionType, yogaNode)
                }
                "position_left" -> {
                    setPositionLeft(layout.positionLeft, yogaNode, yogaScale)
                }
                "position_top" -> {
                    setPositionTop(layout.positionTop, yogaNode, yogaScale)
                }
                "position_right" -> {
                    setPositionRight(layout.positionRight, yogaNode, yogaScale)
                }
                "position_bottom" -> {
                    setPositionBottom(layout.positionBottom, yogaNode, yogaScale)
                }
                "aspect_ratio" -> {
                    setAspectRatio(layout.aspectRatio, yogaNode)
                }
                else -> {
                }
            }
        }
    }

    internal fun setWidth(layoutWidth: Dimension, yogaNode: YogaNode, yogaScale: Int) {
        // Percent is checked before auto, and only width and height have an auto branch. Example:
        // a percent Dimension of size 50 becomes 50% of the parent, unscaled, while a fixed size
        // of 10 with yogaScale 3 becomes 30.
        if (layoutWidth.isPercentValue()) {
            yogaNode.setWidthPercent(layoutWidth.size)
        } else if (layoutWidth.isAutoValue()) {
            yogaNode.setWidthAuto()
        } else {
            yogaNode.setWidth(layoutWidth.size * yogaScale)
        }
    }

    /**
     * Mirrors setWidth on the vertical axis. Only the fixed branch depends on yogaScale, so
     * percent and auto heights ignore density.
     */
    internal fun setHeight(layoutHeight: Dimension, yogaNode: YogaNode, yogaScale: Int) {
        if (layoutHeight.isPercentValue()) {
            yogaNode.setHeightPercent(layoutHeight.size)
        } else if (layoutHeight.isAutoValue()) {
            yogaNode.setHeightAuto()
        } else {
            yogaNode.setHeight(layoutHeight.size * yogaScale)
        }
    }

    /**
     * Max and min limits have no auto branch. Any non-null value that is not a percent is treated
     * as a length and scaled; for example, a size of 200 with yogaScale 2 caps the height at 400.
     */
    internal fun setMaxHeight(maxHeight: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (maxHeight == null) return
        if (maxHeight.isPercentValue()) {
            yogaNode.setMaxHeightPercent(maxHeight.size)
        } else {
            yogaNode.setMaxHeight(maxHeight.size * yogaScale)
        }
    }

    internal fun setMaxWidth(maxWidth: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (maxWidth == null) return
        if (maxWidth.isPercentValue()) {
            yogaNode.setMaxWidthPercent(maxWidth.size)
        } else {
            yogaNode.setMaxWidth(maxWidth.size * yogaScale)
        }
    }

    /**
     * A null minimum leaves any earlier minimum on the node in place. No path here removes one.
     */
    internal fun setMinHeight(minHeight: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (minHeight == null) return
        if (minHeight.isPercentValue()) {
            yogaNode.setMinHeightPercent(minHeight.size)
        } else {
            yogaNode.setMinHeight(minHeight.size * yogaScale)
        }
    }

    internal fun setMinWidth(minWidth: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (minWidth == null) return
        if (minWidth.isPercentValue()) {
            yogaNode.setMinWidthPercent(minWidth.size)
        } else {
            yogaNode.setMinWidth(minWidth.size * yogaScale)
        }
    }

    /**
     * Margins, paddings and positions each take a YogaEdge, so every side is set on its own. A
     * percent margin of 5 stays 5 percent, while a fixed 8 with yogaScale 3 becomes 24.
     */
    internal fun setMarginLeft(marginLeft: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (marginLeft == null) return
        if (marginLeft.isPercentValue()) {
            yogaNode.setMarginPercent(YogaEdge.LEFT, marginLeft.size)
        } else {
            yogaNode.setMargin(YogaEdge.LEFT, marginLeft.size * yogaScale)
        }
    }

    internal fun setMarginTop(marginTop: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (marginTop == null) return
        if (marginTop.isPercentValue()) {
            yogaNode.setMarginPercent(YogaEdge.TOP, marginTop.size)
        } else {
            yogaNode.setMargin(YogaEdge.TOP, marginTop.size * yogaScale)
        }
    }

    internal fun setMarginRight(marginRight: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (marginRight == null) return
        if (marginRight.isPercentValue()) {
            yogaNode.setMarginPercent(YogaEdge.RIGHT, marginRight.size)
        } else {
            yogaNode.setMargin(YogaEdge.RIGHT, marginRight.size * yogaScale)
        }
    }

    internal fun setMarginBottom(marginBottom: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (marginBottom == null) return
        if (marginBottom.isPercentValue()) {
            yogaNode.setMarginPercent(YogaEdge.BOTTOM, marginBottom.size)
        } else {
            yogaNode.setMargin(YogaEdge.BOTTOM, marginBottom.size * yogaScale)
        }
    }

    /**
     * Padding follows the margin pattern exactly; only the Yoga setter differs. A percent padding
     * is resolved by Yoga against the parent's width, even on the top and bottom edges.
     */
    internal fun setPaddingLeft(paddingLeft: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (paddingLeft == null) return
        if (paddingLeft.isPercentValue()) {
            yogaNode.setPaddingPercent(YogaEdge.LEFT, paddingLeft.size)
        } else {
            yogaNode.setPadding(YogaEdge.LEFT, paddingLeft.size * yogaScale)
        }
    }

    internal fun setPaddingTop(paddingTop: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (paddingTop == null) return
        if (paddingTop.isPercentValue()) {
            yogaNode.setPaddingPercent(YogaEdge.TOP, paddingTop.size)
        } else {
            yogaNode.setPadding(YogaEdge.TOP, paddingTop.size * yogaScale)
        }
    }

    internal fun setPaddingRight(paddingRight: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (paddingRight == null) return
        if (paddingRight.isPercentValue()) {
            yogaNode.setPaddingPercent(YogaEdge.RIGHT, paddingRight.size)
        } else {
            yogaNode.setPadding(YogaEdge.RIGHT, paddingRight.size * yogaScale)
        }
    }

    internal fun setPaddingBottom(paddingBottom: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (paddingBottom == null) return
        if (paddingBottom.isPercentValue()) {
            yogaNode.setPaddingPercent(YogaEdge.BOTTOM, paddingBottom.size)
        } else {
            yogaNode.setPadding(YogaEdge.BOTTOM, paddingBottom.size * yogaScale)
        }
    }

    /**
     * A null flex basis leaves the node unchanged. Like the other sizes, a non-percent basis is
     * multiplied by yogaScale.
     */
    internal fun setFlexBasis(flexBasis: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (flexBasis == null) return
        if (flexBasis.isPercentValue()) {
            // The percent basis bypasses yogaScale, so 25 stays 25 percent of the parent along the
            // main axis.
            yogaNode.setFlexBasisPercent(flexBasis.size)
        } else {
            yogaNode.setFlexBasis(flexBasis.size * yogaScale)
        }
    }

    internal fun setFlexGrow(flexGrow: Float, yogaNode: YogaNode) {
        // 0 doubles as the unset marker, so a grow factor of 0 is never sent to Yoga and the node
        // keeps its current value. Any non-zero value, including a negative one, is forwarded
        // unchanged.
        if (flexGrow != 0f) yogaNode.setFlexGrow(flexGrow)
    }

    internal fun setFlexShrink(flexShrink: Float, yogaNode: YogaNode) {
        // Shrink uses the same rule as grow, where 0 means unset.
        if (flexShrink != 0f) yogaNode.setFlexShrink(flexShrink)
    }

    internal fun setAlignSelf(alignSelf: FlexAlignSelf?, yogaNode: YogaNode) {
        // The Yoga value forwarded is the wrapper's alignSelf field. A null wrapper skips the
        // call, so any earlier alignment stays.
        alignSelf?.let { yogaNode.setAlignSelf(alignSelf.alignSelf) }
    }

    internal fun setPositionType(positionType: FlexPositionType?, yogaNode: YogaNode) {
        // The forwarded value is the wrapper's positionType field. It decides whether the offsets
        // set by the four position setters below are relative or absolute.
        positionType?.let { yogaNode.setPositionType(positionType.positionType) }
    }

    /**
     * Sets the left offset. Percent values pass through unscaled, and others are multiplied by
     * yogaScale, so 4 with scale 2 becomes 8.
     */
    internal fun setPositionLeft(positionLeft: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (positionLeft == null) return
        if (positionLeft.isPercentValue()) {
            yogaNode.setPositionPercent(YogaEdge.LEFT, positionLeft.size)
        } else {
            yogaNode.setPosition(YogaEdge.LEFT, positionLeft.size * yogaScale)
        }
    }

    internal fun setPositionTop(positionTop: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (positionTop == null) return
        if (positionTop.isPercentValue()) {
            yogaNode.setPositionPercent(YogaEdge.TOP, positionTop.size)
        } else {
            yogaNode.setPosition(YogaEdge.TOP, positionTop.size * yogaScale)
        }
    }

    internal fun setPositionRight(positionRight: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (positionRight == null) return
        if (positionRight.isPercentValue()) {
            yogaNode.setPositionPercent(YogaEdge.RIGHT, positionRight.size)
        } else {
            yogaNode.setPosition(YogaEdge.RIGHT, positionRight.size * yogaScale)
        }
    }

    internal fun setPositionBottom(positionBottom: Dimension?, yogaNode: YogaNode, yogaScale: Int) {
        if (positionBottom == null) return
        if (positionBottom.isPercentValue()) {
            yogaNode.setPositionPercent(YogaEdge.BOTTOM, positionBottom.size)
        } else {
            yogaNode.setPosition(YogaEdge.BOTTOM, positionBottom.size * yogaScale)
        }
    }

    internal fun setAspectRatio(aspectRatio: Float, yogaNode: YogaNode) {
        // Aspect ratio is unitless and so never scaled, and 0 means absent and is skipped. A ratio
        // of 1.5 lets Yoga derive a missing height from a width of 300 as 200.
        if (aspectRatio != 0f) yogaNode.setAspectRatio(aspectRatio)
    }

    /**
     * This setter and the four after it control how a node arranges its children, and neither
     * setLayoutProperties nor setLayoutDiffProps calls them. Each one forwards the wrapped Yoga
     * enum and does nothing for null.
     */
    internal fun setFlexWrap(flexWrap: FlexWrap?, yogaNode: YogaNode) {
        flexWrap?.let { yogaNode.setWrap(flexWrap.flexWrap) }
    }

    internal fun setAlignContent(flexAlignContent: FlexAlignContent?, yogaNode: YogaNode) {
        flexAlignContent?.let { yogaNode.setAlignContent(flexAlignContent.flexAlignContent) }
    }

    internal fun setFlexDirection(flexDirection: FlexDirection?, yogaNode: YogaNode) {
        flexDirection?.let { yogaNode.setFlexDirection(flexDirection.flexDirection) }
    }

    /**
     * The value forwarded is the wrapper's justifyContent field, which spaces children along the
     * main axis chosen by setFlexDirection.
     */
    internal fun setJustifyContent(flexWrap: FlexJustifyContent?, yogaNode: YogaNode) {
        flexWrap?.let { yogaNode.setJustifyContent(flexWrap.justifyContent) }
    }

    /**
     * Align items sets the default cross-axis alignment for children. A child's own align self,
     * applied through setAlignSelf, takes precedence over it.
     */
    internal fun setAlignItems(flexAlignItems: FlexAlignItems?, yogaNode: YogaNode) {
        flexAlignItems?.let { yogaNode.setAlignItems(flexAlignItems.alignItems) }
    }
}
