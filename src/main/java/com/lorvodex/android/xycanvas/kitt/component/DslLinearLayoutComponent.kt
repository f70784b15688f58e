/*
 * Measures and positions child components in a single row or column, with weights, spacing between
 * visible children, gravity and baseline alignment. onBindLayoutProps reads orientation,
 * weight_mode and baseline_align from the layout map. onMeasure then runs either measureHorizontal
 * or measureVertical, and onLayout runs the matching layoutHorizontal or layoutVertical. Measuring
 * must come first: it stores totalLength, which layout uses to offset children for gravity, and
 * the horizontal pass fills mMaxAscent and mMaxDescent, which layout and getBaseline read. Both
 * measure paths first size children at their own sizes, then split the remaining space among
 * weighted children and measure those again at exact sizes.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import com.lorvodex.android.xycanvas.kitt.view.DslLinearLayoutView
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToString
import kotlin.math.max

/**
 * Orientation, weightMode and baselineAligned come from layout props. totalLength and the ascent
 * and descent arrays are scratch state that every measure pass rewrites.
 */
open class DslLinearLayoutComponent(context: CanvasContext) : DslLayoutComponent<DslLayoutView>(context) {
    companion object {
        /**
         * orientation holds one of these two values. onMeasure and onLayout treat anything other
         * than VERTICAL as horizontal.
         */
        const val HORIZONTAL = 0
        const val VERTICAL = 1
        /**
         * Only this weight_mode value changes behaviour. Any other string, including the initial
         * "default", keeps the usual weight distribution.
         */
        private const val WEIGHT_MODE_ADAPTIVE = "adaptive"
        /**
         * Slots of mMaxAscent and mMaxDescent. A vertical gravity maps to a slot by masking with
         * VERTICAL_GRAVITY_MASK, shifting right by AXIS_Y_SHIFT, clearing AXIS_SPECIFIED and
         * shifting right once more. TOP (0x30) gives 3, then 2, then 1. BOTTOM (0x50) gives 2.
         * CENTER_VERTICAL (0x10) and no vertical gravity give 0. FILL_VERTICAL (0x70) gives 3.
         */
        private const val INDEX_CENTER_VERTICAL = 0
        private const val INDEX_TOP = 1
        private const val INDEX_BOTTOM = 2
        private const val INDEX_FILL = 3
    }

    /**
     * Starts as HORIZONTAL (0) and is replaced on every onBindLayoutProps.
     */
    var orientation: Int = 0
    /**
     * Main-axis sum of children's measured sizes, margins and spacing, plus padding. The last
     * measure pass writes it, and layout reads it to offset children for end or centre gravity.
     */
    private var totalLength = 0
    /**
     * Largest baseline per gravity slot among baseline-aligned children in the last horizontal
     * measure. -1 marks a slot with no such child.
     */
    private val mMaxAscent = IntArray(4)
    /**
     * Largest childHeight minus baseline per slot. childHeight here includes the vertical margins.
     * -1 marks an empty slot.
     */
    private val mMaxDescent = IntArray(4)
    /**
     * Set from weight_mode. Only WEIGHT_MODE_ADAPTIVE is ever compared against it.
     */
    private var weightMode: String = "default"
    /**
     * Set from baseline_align. When true, horizontal measuring records baselines, layout shifts
     * TOP and BOTTOM children so they line up, and getBaseline reports a value.
     */
    private var baselineAligned: Boolean = false

    /**
     * Re-measures each visible child whose height is MATCH_PARENT (-1) with an EXACTLY spec of
     * this component's measured height, so those children take the container's final height. It
     * reads measuredHeight, so it must run after setMeasuredDimension. During the call the child's
     * layoutWidth is swapped for its current measured width and then restored. The second measure
     * therefore keeps the width the child already got, including any weight share, instead of
     * resolving its declared width again.
     */
    private fun forceUniformHeight(count: Int, widthMeasureSpec: Int) {
        val uniformMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = child.layoutParams
                if (lp.layoutHeight == -1) {
                    val oldWidth = lp.layoutWidth
                    lp.layoutWidth = child.measuredWidth
                    measureChildWithMargins(child, widthMeasureSpec, 0, uniformMeasureSpec, 0)
                    lp.layoutWidth = oldWidth
                }
            }
        }
    }

    /**
     * Mirror of forceUniformHeight for columns. Each visible MATCH_PARENT-width child is
     * re-measured against an EXACTLY spec of this component's measured width. Its layoutHeight is
     * set to its measured height for the call, so the height from the earlier passes is kept, and
     * the original value is restored afterwards.
     */
    private fun forceUniformWidth(count: Int, heightMeasureSpec: Int) {
        val uniformMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = child.layoutParams
                if (lp.layoutWidth == -1) {
                    val oldHeight = lp.layoutHeight
                    lp.layoutHeight = child.measuredHeight
                    measureChildWithMargins(child, uniformMeasureSpec, 0, heightMeasureSpec, 0)
                    lp.layoutHeight = oldHeight
                }
            }
        }
    }

    /**
     * Example: with children A, B and C where C is GONE, B returns 0 and A returns itemSpacing, so
     * two visible children add one gap.
     */
    private fun getItemSpacing(childIndex: Int): Int {
        // The last visible child adds no trailing spacing, so spacing sits between
        // children and not after the end.
        return if ((childIndex + 1 until children.size).none { getChildAt(it).visibility != View.GONE }) {
            0
        } else {
            layoutParams.itemSpacing
        }
    }

    /**
     * Reads orientation straight from layoutMap rather than from the orientation field, so the
     * result does not depend on the field's current value.
     */
    override fun generateDefaultLayoutParams(): DslLayoutParams {
        val parsedOrientation = parseOrientation(layoutMap)
        return DslLinearLayoutParams.generateDefaultLayoutParams(context, parsedOrientation)
    }

    /**
     * Places children left to right using the sizes from measureHorizontal. The row starts at an
     * offset chosen by the container's horizontal gravity. Each child's top comes from its own
     * layout gravity or the container's, and baseline-aligned TOP and BOTTOM children are shifted
     * so their baselines meet. Coordinates are relative to this component, since only right - left
     * and bottom - top are used.
     */
    private fun layoutHorizontal(left: Int, top: Int, right: Int, bottom: Int) {
        val isLayoutRtl: Boolean = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val paddingTop: Int = layoutParams.paddingTop

        var childLeft: Int
        val childBottom: Int = bottom - top - layoutParams.paddingBottom

        // Height between top and bottom padding, used to centre children vertically.
        val availableHeight = bottom - top - paddingTop - layoutParams.paddingBottom

        val count: Int = getChildCount()

        // RELATIVE_HORIZONTAL_GRAVITY_MASK keeps the START and END bits, so getAbsoluteGravity
        // below can turn them into LEFT or RIGHT for the current layout direction.
        val majorGravity = layoutParams.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
        val minorGravity = layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK

        val baselineAligned = this.baselineAligned
        val maxAscent = mMaxAscent
        val maxDescent = mMaxDescent
        val majorGravityVal = Gravity.getAbsoluteGravity(majorGravity, layoutDirection)
        // totalLength already includes both paddings. Take width 300, padding 10 on each side and
        // children totalling 100, so totalLength is 120. RIGHT gives 10 + 300 - 120 = 190, which
        // ends the last child at 290, just before the right padding. CENTER_HORIZONTAL gives 10 +
        // 180 / 2 = 100.
        childLeft = when(majorGravityVal) {
            Gravity.RIGHT -> {
                layoutParams.paddingLeft + right - left - totalLength
            }
            Gravity.CENTER_HORIZONTAL -> {
                layoutParams.paddingLeft + ((right - left - totalLength) / 2)
            }
            Gravity.LEFT -> {
                layoutParams.paddingLeft
            }
            else -> {
                layoutParams.paddingLeft
            }
        }

        // In RTL the children are laid out from the last one
        var start: Int
        var dir: Int
        if(isLayoutRtl){
            start = count-1
            dir = -1
        }else {
            start = 0
            dir = 1
        }

        for (i in 0 until count) {
            // childIndex runs from count-1 down to 0 in RTL and from 0 up otherwise, while i
            // always counts iteration steps. childLeft still grows to the right, so in RTL the
            // last child ends up leftmost.
            val childIndex: Int = start + dir * i
            val child: DslComponent<out View> = getChildAt(childIndex)
            if (child.visibility != View.GONE) {
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                var childBaseline = -1

                val lp = child.layoutParams
                // MATCH_PARENT-height children are not baseline aligned. childBaseline stays -1
                // for them and for children that report no baseline.
                if (baselineAligned && lp.layoutHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                    childBaseline = child.getBaseline()
                }

                // A negative layoutGravity means the child set none, so the container's vertical
                // gravity applies.
                var gravity = lp.layoutGravity
                if (gravity < 0) {
                    gravity = minorGravity
                }

                val childTop: Int
                when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                    Gravity.TOP -> {
                        val tmpChildTop = paddingTop + lp.marginTop
                        childTop = if (childBaseline == -1) {
                            tmpChildTop
                        } else {
                            // Moves the child down so its baseline sits at the largest ascent
                            // among TOP children. With maxAscent 30 and a child baseline of 20,
                            // the child moves 10 down.
                            tmpChildTop + (maxAscent[INDEX_TOP] - childBaseline)
                        }
                    }
                    // With availableHeight 100, a child 40 high and no margins, the child starts
                    // 30 below paddingTop.
                    Gravity.CENTER_VERTICAL -> childTop =
                        paddingTop + (availableHeight - childHeight) / 2 + lp.marginTop - lp.marginBottom
                    Gravity.BOTTOM ->{
                        val tmpChildTop = childBottom - childHeight - lp.marginBottom
                        childTop = if (childBaseline == -1) {
                            tmpChildTop
                        }else {
                            // Moves the child up so its baseline-to-bottom distance matches the
                            // largest descent among BOTTOM children. With maxDescent 12, a 40-high
                            // child and baseline 32, its descent is 8, so it moves up 4.
                            tmpChildTop - (maxDescent[INDEX_BOTTOM] - (child.measuredHeight - childBaseline))
                        }
                    }
                    else -> childTop = paddingTop
                }
                // The left margin and then the spacing go before the child. The right margin and
                // the next-location offset, which is 0, go after it.
                childLeft += lp.marginLeft
                // Spacing is added before every laid-out child except the first visible one in
                // iteration order. This keeps it between neighbours in RTL too.
                if ((0 until i).any { getChildAt(start + dir * it).visibility != View.GONE }) {
                    childLeft += layoutParams.itemSpacing
                }
                setChildFrame(child, childLeft, childTop, childWidth, childHeight)

                childLeft += childWidth;
                childLeft += lp.marginRight + getNextLocationOffset(child)
            }
        }
    }

    /**
     * Turns a position and a measured size into the left, top, right and bottom edges passed to
     * the child's layout.
     */
    private fun setChildFrame(
        child: DslComponent<out View>,
        childLeft: Int,
        childTop: Int,
        width: Int,
        height: Int
    ) {
        child.layout(childLeft, childTop, childLeft + width, childTop + height)
    }

    /**
     * Places children top to bottom using the sizes from measureVertical. The column starts at an
     * offset chosen by the container's vertical gravity. Each child's left edge comes from its own
     * horizontal layout gravity or the container's, resolved for the layout direction. Children
     * are always visited in index order, since RTL affects only horizontal gravity here.
     */
    private fun layoutVertical(left: Int, top: Int, right: Int, bottom: Int) {
        val paddingLeft: Int = layoutParams.paddingLeft

        var childTop: Int = 0

        val childRight = right - left - layoutParams.paddingRight

        // Width between left and right padding, used to centre children horizontally.
        val childSpace = right - left - paddingLeft - layoutParams.paddingRight

        val count: Int = getChildCount()

        val majorGravity = layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK
        val minorGravity = layoutParams.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK

        // As in layoutHorizontal, totalLength includes the top and bottom padding. Take height
        // 500, padding 20 at top and bottom, and totalLength 240. BOTTOM starts at 20 + 500 - 240
        // = 280, ending at 480. CENTER_VERTICAL starts at 20 + 260 / 2 = 150.
        childTop = when(majorGravity) {
            Gravity.BOTTOM -> {
                layoutParams.paddingTop + bottom - top - totalLength
            }
            Gravity.CENTER_VERTICAL -> {
                layoutParams.paddingTop + ((bottom - top - totalLength) / 2)
            }
            Gravity.TOP -> {
                layoutParams.paddingTop
            }
            else -> {
                layoutParams.paddingTop
            }
        }


        for (i in 0 until count) {
            val child: DslComponent<out View> = getChildAt(i)
            if (child.visibility != View.GONE) {
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight

                val lp = child.layoutParams

                var gravity = lp.layoutGravity
                if (gravity < 0) {
                    gravity = minorGravity
                }
                // getAbsoluteGravity turns START and END into LEFT or RIGHT for the layout
                // direction before the horizontal mask is applied.
                val absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection)
                val childLeft: Int
                when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                    Gravity.CENTER_HORIZONTAL -> childLeft =
                        paddingLeft + ((childSpace - childWidth) / 2) + lp.marginLeft - lp.marginRight
                    Gravity.RIGHT -> childLeft = childRight - childWidth - lp.marginRight
                    Gravity.LEFT -> childLeft = paddingLeft + lp.marginLeft
                    else -> childLeft = paddingLeft + lp.marginLeft
                }
                childTop += lp.marginTop
                // Spacing goes before each visible child that has an earlier visible sibling, so
                // it lands only between visible children.
                if ((0 until i).any { getChildAt(it).visibility != View.GONE }) {
                    childTop += layoutParams.itemSpacing
                }
                setChildFrame(child, childLeft, childTop, childWidth, childHeight)

                childTop += childHeight + lp.marginBottom
            }
        }
    }


    /**
     * The orientation key takes precedence over direction. Only the string vertical, or column
     * under direction, selects VERTICAL. Any other value, or neither key present, gives
     * HORIZONTAL.
     */
    private fun parseOrientation(layoutMap: Map<String, Any?>): Int {
        if (layoutMap.containsKey("orientation")) {
            return if(safeToString(layoutMap["orientation"]) == "vertical") {
                VERTICAL
            } else {
                HORIZONTAL
            }
        } else if (layoutMap.containsKey("direction")){
            return if(safeToString(layoutMap["direction"]) == "column") {
                VERTICAL
            } else {
                HORIZONTAL
            }
        }
        return HORIZONTAL
    }

    /**
     * Child params are built from the child's own layout map. Unlike generateDefaultLayoutParams,
     * no orientation is passed in.
     */
    override fun generateLayoutParams(layoutMap: Map<String, Any>): DslLayoutParams {
        return DslLinearLayoutParams(context, layoutMap)
    }

    /**
     * Always returns 0, so the offset terms in the measure sums and in layoutHorizontal add
     * nothing.
     */
    fun getNextLocationOffset(child: DslComponent<out View>): Int {
        return 0;
    }

    /**
     * childIndex is not used. The other arguments go to measureChildWithMargins unchanged, with
     * totalWidth and totalHeight being the amounts the callers report as already used.
     */
    fun measureChildBeforeLayout(
        child: DslComponent<out View>,
        childIndex: Int,
        widthMeasureSpec: Int,
        totalWidth: Int,
        heightMeasureSpec: Int,
        totalHeight: Int
    ) {
        measureChildWithMargins(
            child, widthMeasureSpec, totalWidth,
            heightMeasureSpec, totalHeight
        )
    }

    /**
     * Sizes a row in up to two passes. The first pass measures each visible child that is not
     * deferred, adding widths, margins and spacing into totalLength and tracking heights and
     * baselines. Weighted zero-width children under an EXACTLY width are deferred. Their share of
     * the remaining space, delta, is handed out in the second pass, which re-measures weighted
     * children at exact widths and rebuilds totalLength, heights and baselines. The width is
     * resolved before the second pass, so that pass changes only the height and the children.
     */
    fun measureHorizontal(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        totalLength = 0

        val count = getChildCount()
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // The chained assignments set all four slots to -1. A slot leaves -1 only when a
        // baseline-aligned child with a baseline lands in it.
        mMaxAscent[INDEX_FILL] = -1
        mMaxAscent[INDEX_BOTTOM] = mMaxAscent[INDEX_FILL]
        mMaxAscent[INDEX_TOP] = mMaxAscent[INDEX_BOTTOM]
        mMaxAscent[INDEX_CENTER_VERTICAL] = mMaxAscent[INDEX_TOP]
        mMaxDescent[INDEX_FILL] = -1
        mMaxDescent[INDEX_BOTTOM] = mMaxDescent[INDEX_FILL]
        mMaxDescent[INDEX_TOP] = mMaxDescent[INDEX_BOTTOM]
        mMaxDescent[INDEX_CENTER_VERTICAL] = mMaxDescent[INDEX_TOP]

        val baselineAligned = this.baselineAligned
        val isExactly = widthMode == MeasureSpec.EXACTLY

        var maxHeight = 0
        // Measured width of the weighted children skipped in the first pass
        var skippedWidth = 0
        // Width taken by weighted children that were measured with wrap_content
        var usedExcessSpace = 0
        var skippedMeasure = false
        // alternativeMaxHeight tracks non-weighted children and weightedMaxHeight tracks weighted
        // ones. For a child that will match a non-exact parent height, only its margins count,
        // since its own height follows the container.
        var alternativeMaxHeight = 0
        var weightedMaxHeight = 0
        var childState = 0
        // Records whether any child needs forceUniformHeight once this component's height is
        // known.
        var matchHeight = false
        // Stays true only while every visible child has MATCH_PARENT height. In that case
        // maxHeight keeps the measured heights instead of switching to alternativeMaxHeight.
        var allFillParent = true
        var totalWeight = 0f

        var i = 0
        while (i < count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                i++
                continue
            }
            val lp = child.layoutParams
            totalWeight += lp.weight
            // A weighted child with layoutWidth 0 asks only for leftover space.
            val useExcessSpace = lp.layoutWidth == 0 && lp.weight > 0
            if (widthMode == MeasureSpec.EXACTLY && useExcessSpace) {
                // Children that only use leftover space are measured again below.
                if (isExactly) {
                    totalLength += lp.marginLeft + lp.marginRight + getItemSpacing(i)
                } else {
                    totalLength = max(
                        totalLength,
                        totalLength + (lp.marginLeft + lp.marginRight + getItemSpacing(i))
                    )
                }
                // With baseline alignment or adaptive mode, the deferred child is still measured
                // with UNSPECIFIED specs at the parent's sizes. This gives it a natural width and
                // height for the baseline record and for the adaptive fit test.
                if (baselineAligned || weightMode == WEIGHT_MODE_ADAPTIVE) {
                    child.measure(
                        MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(widthMeasureSpec),
                            MeasureSpec.UNSPECIFIED
                        ),
                        MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(heightMeasureSpec),
                            MeasureSpec.UNSPECIFIED
                        )
                    )
                }
                // skippedMeasure forces the weight pass below. With baseline alignment it is never
                // set, so the weight pass then depends only on delta and the total weight.
                if (!baselineAligned) {
                    skippedMeasure = true
                }
                // In adaptive mode, skippedWidth is compared with delta to decide whether the
                // weights are applied at all.
                skippedWidth += child.measuredWidth
            } else {
                if (useExcessSpace) {
                    // The width is not EXACTLY here, so the zero-width weighted child is measured
                    // as wrap_content instead.
                    lp.layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Once any weight has been seen, children are measured as if no width were used
                // yet, so a weighted child and later siblings are not squeezed by earlier ones.
                // The weight pass then re-measures the weighted children.
                val oldWidth = if (totalWeight == 0f) totalLength else 0
                measureChildBeforeLayout(
                    child, i, widthMeasureSpec,
                    oldWidth, heightMeasureSpec,  0
                )
                val childWidth = child.measuredWidth
                // Restoring 0 keeps the child marked as excess-space-only, so the weight pass
                // sizes it from its share, which already includes this measured width.
                if (useExcessSpace) {
                    lp.layoutWidth= 0
                    usedExcessSpace += childWidth
                }
                if (isExactly) {
                    totalLength += childWidth + lp.marginLeft + lp.marginRight + getNextLocationOffset(child)+ getItemSpacing(i)
                } else {
                    // max keeps totalLength from dropping when the added amount is negative, for
                    // example with negative margins.
                    totalLength = max(
                        totalLength,
                        totalLength + childWidth + lp.marginLeft + lp.marginRight + getNextLocationOffset(
                            child
                        )+ getItemSpacing(i)
                    )
                }
            }

            // A MATCH_PARENT height under a non-exact height spec can't be final yet, so
            // forceUniformHeight re-measures the child at the end.
            val matchHeightLocally = heightMode != MeasureSpec.EXACTLY
                    && lp.layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT
            if (matchHeightLocally) {
                matchHeight = true
            }
            val margin = lp.marginTop + lp.marginBottom
            val childHeight = (child.measuredHeight + margin)
            // Merges the child's measured state flags into childState for setMeasuredDimension.
            childState = combineMeasuredStates(childState, child.measuredState)
            if (baselineAligned) {
                val childBaseline = child.getBaseline()
                if (childBaseline != -1) {
                    // A negative layoutGravity falls back to the container's gravity, whose
                    // vertical bits pick the slot.
                    val gravity = if(lp.layoutGravity < 0) layoutParams.gravity else lp.layoutGravity
                    // Maps the vertical gravity to one of the INDEX_* slots
                    val index =
                        (gravity and Gravity.VERTICAL_GRAVITY_MASK shr Gravity.AXIS_Y_SHIFT and
                                Gravity.AXIS_SPECIFIED.inv()) shr 1
                    // Example: two TOP children with no margins, baselines 20 and 30 and heights
                    // 40 and 36, leave mMaxAscent[INDEX_TOP] = 30 and mMaxDescent[INDEX_TOP] =
                    // max(20, 6) = 20.
                    mMaxAscent[index] = max(mMaxAscent[index], childBaseline)
                    mMaxDescent[index] = max(mMaxDescent[index], childHeight - childBaseline)
                }
            }
            maxHeight = max(maxHeight, childHeight)
            allFillParent = allFillParent && lp.layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT
            if (lp.weight > 0) {
                weightedMaxHeight = max(
                    weightedMaxHeight,
                    (if (matchHeightLocally) margin else childHeight)
                )
            } else {
                alternativeMaxHeight = max(
                    alternativeMaxHeight,
                    (if (matchHeightLocally) margin else childHeight)
                )
            }
            i++
        }
        // If any slot holds a baseline, the row must be at least the largest ascent plus the
        // largest descent, and the two can come from different slots.
        if (mMaxAscent[INDEX_TOP] != -1 ||
            mMaxAscent[INDEX_CENTER_VERTICAL] != -1 ||
            mMaxAscent[INDEX_BOTTOM] != -1 ||
            mMaxAscent[INDEX_FILL] != -1
        ) {
            val ascent =
                max(
                    mMaxAscent[INDEX_FILL], max(
                        mMaxAscent[INDEX_CENTER_VERTICAL], max(
                            mMaxAscent[INDEX_TOP],
                            mMaxAscent[INDEX_BOTTOM]
                        )
                    )
                )
            val descent =
                max(
                    mMaxDescent[INDEX_FILL], max(
                        mMaxDescent[INDEX_CENTER_VERTICAL], max(
                            mMaxDescent[INDEX_TOP],
                            mMaxDescent[INDEX_BOTTOM]
                        )
                    )
                )
            maxHeight = max(maxHeight, ascent + descent)
        }

        //  Add in our padding
        totalLength += (layoutParams.paddingLeft + layoutParams.paddingRight)
        // Padding is now in totalLength. The content size is raised to at least
        // suggestedMinimumWidth before the width spec resolves it.
        val childrenSize = max(totalLength, suggestedMinimumWidth)
        val widthSizeAndState = DslComponent.resolveSizeAndState(childrenSize, widthMeasureSpec, 0)
        // delta is the space left for weights. usedExcessSpace is added back because those
        // layoutWidth-0 children get only their share in the weight pass. Example: a resolved
        // width of 300 and a totalLength of 220, which includes a 60-wide wrap-measured weighted
        // child, give delta 300 - 220 + 60 = 140. A negative delta shrinks the weighted children.
        var delta = (widthSizeAndState and View.MEASURED_SIZE_MASK) - totalLength + usedExcessSpace
        val adaptiveMode = weightMode == WEIGHT_MODE_ADAPTIVE
        // In adaptive mode the weights are ignored when the skipped children fit into the free space
        val adaptiveFits = adaptiveMode && delta > 0 && skippedWidth <= delta
        // The weight pass runs when a child was deferred, or when there is space to hand out or
        // take back among weighted children. It is skipped if adaptive mode found that the
        // deferred children fit. When it is skipped, weighted children keep their first-pass sizes
        // and their heights join alternativeMaxHeight.
        if ((skippedMeasure || (delta != 0 && totalWeight > 0)) && !adaptiveFits) {
            // A positive weightSum replaces the sum of the weights. With weightSum 4 and two
            // children of weight 1, each gets a quarter of delta and half stays unused.
            if (layoutParams.weightSum > 0) {
                totalWeight = layoutParams.weightSum
            }
            // The second pass rebuilds baselines, totalLength and maxHeight from the re-measured
            // children, so the first-pass values are dropped.
            mMaxAscent[INDEX_FILL] = -1
            mMaxAscent[INDEX_BOTTOM] = mMaxAscent[INDEX_FILL]
            mMaxAscent[INDEX_TOP] = mMaxAscent[INDEX_BOTTOM]
            mMaxAscent[INDEX_CENTER_VERTICAL] = mMaxAscent[INDEX_TOP]
            mMaxDescent[INDEX_FILL] = -1
            mMaxDescent[INDEX_BOTTOM] = mMaxDescent[INDEX_FILL]
            mMaxDescent[INDEX_TOP] = mMaxDescent[INDEX_BOTTOM]
            mMaxDescent[INDEX_CENTER_VERTICAL] = mMaxDescent[INDEX_TOP]
            totalLength = 0
            maxHeight = -1

            for (j in 0 until count) {
                val child = getChildAt(j)
                if (child.visibility == View.GONE) {
                    continue
                }
                val lp = child.layoutParams
                val childWeight = lp.weight
                if (childWeight > 0) {
                    // Each share comes from what is left, and delta and totalWeight shrink with
                    // it, so truncation remainders go to the last weighted child. delta 100 over
                    // weights 1, 1, 1 gives 33, then 67 * 1 / 2 = 33, then 34.
                    val share = (delta * childWeight / totalWeight).toInt()
                    delta -= share
                    totalWeight -= childWeight
                    // A child with a declared width grows or shrinks from its measured width.
                    // A zero-width child gets only its share. A negative result
                    // is clamped to zero in the spec below.
                    val childWidth = (if(lp.layoutWidth != 0){
                        child.measuredWidth + share
                    }else {
                        share
                    })
                    // The width is EXACTLY. The height spec is built from the container's height
                    // spec, its vertical padding plus the child's vertical margins, and the
                    // child's layoutHeight.
                    child.measure(
                        MeasureSpec.makeMeasureSpec(
                            max(0, childWidth),
                            MeasureSpec.EXACTLY
                        ),
                        getChildMeasureSpec(
                            heightMeasureSpec,
                            layoutParams.paddingTop + layoutParams.paddingBottom + lp.marginTop + lp.marginBottom,
                            lp.layoutHeight
                        )
                    )
                    // Only the width state bits of the re-measured child are merged here.
                    childState = combineMeasuredStates(
                        childState,
                        child.measuredState and View.MEASURED_STATE_MASK
                    )
                }
                // Every visible child, weighted or not, is added to totalLength again.
                if(isExactly){
                    totalLength += child.measuredWidth + lp.marginLeft + lp.marginRight + getNextLocationOffset(child) + getItemSpacing(j)
                }else {
                    totalLength = max(
                        totalLength,
                        totalLength + child.measuredWidth + lp.marginLeft + lp.marginRight + getNextLocationOffset(child) + getItemSpacing(j)
                    )
                }
                val matchHeightLocally = heightMode != MeasureSpec.EXACTLY
                        && lp.layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT
                val margin = lp.marginTop + lp.marginBottom
                val childHeight = child.measuredHeight + margin
                maxHeight = max(maxHeight, childHeight)
                // In this branch all children feed alternativeMaxHeight, so weightedMaxHeight is
                // not needed.
                alternativeMaxHeight = max(
                    alternativeMaxHeight,
                    (if (matchHeightLocally) margin else childHeight)
                )
                allFillParent = allFillParent && lp.layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT
                if (baselineAligned) {
                    val childBaseline = child.getBaseline()
                    if (childBaseline != -1) {
                        val gravity = if(lp.layoutGravity < 0) layoutParams.gravity else lp.layoutGravity
                        val index =
                            (gravity and Gravity.VERTICAL_GRAVITY_MASK shr Gravity.AXIS_Y_SHIFT and
                                    Gravity.AXIS_SPECIFIED.inv()) shr 1
                        mMaxAscent[index] = max(mMaxAscent[index], childBaseline)
                        mMaxDescent[index] = max(mMaxDescent[index], childHeight - childBaseline)
                    }
                }
            }
            totalLength += (layoutParams.paddingLeft + layoutParams.paddingRight)
            if (mMaxAscent[INDEX_TOP] != -1 ||
                mMaxAscent[INDEX_CENTER_VERTICAL] != -1 ||
                mMaxAscent[INDEX_BOTTOM] != -1 ||
                mMaxAscent[INDEX_FILL] != -1
            ) {
                val ascent =
                    max(
                        mMaxAscent[INDEX_FILL], max(
                            mMaxAscent[INDEX_CENTER_VERTICAL], max(
                                mMaxAscent[INDEX_TOP],
                                mMaxAscent[INDEX_BOTTOM]
                            )
                        )
                    )
                val descent =
                    max(
                        mMaxDescent[INDEX_FILL], max(
                            mMaxDescent[INDEX_CENTER_VERTICAL], max(
                                mMaxDescent[INDEX_TOP],
                                mMaxDescent[INDEX_BOTTOM]
                            )
                        )
                    )
                maxHeight = max(maxHeight, ascent + descent)
            }
        }else {
            // Without the weight pass, the weighted children's first-pass heights join the
            // fallback height.
            alternativeMaxHeight = max(alternativeMaxHeight, weightedMaxHeight)
        }

        // Unless every child matches the parent height, a non-exact height uses the fallback. The
        // fallback counts only margins for MATCH_PARENT children, because their heights follow
        // this container.
        if ((!allFillParent) && (heightMode != MeasureSpec.EXACTLY)) {
            maxHeight = alternativeMaxHeight
        }
        maxHeight = max(maxHeight + layoutParams.paddingTop + layoutParams.paddingBottom, suggestedMinimumHeight)

        // The width state bits from childState are combined with the already resolved width. The
        // height is resolved now, with childState shifted into the height-state position.
        setMeasuredDimension(
            childState and View.MEASURED_STATE_MASK or widthSizeAndState,
            DslComponent.resolveSizeAndState(
                maxHeight, heightMeasureSpec,
                childState shl View.MEASURED_HEIGHT_STATE_SHIFT
            )
        )

        // Runs only after setMeasuredDimension, since forceUniformHeight reads the measured
        // height.
        if (matchHeight) {
            forceUniformHeight(count, widthMeasureSpec)
        }
    }

    /**
     * Sizes a column the way measureHorizontal sizes a row, with widths and heights swapped and no
     * baseline handling. Weighted zero-height children under an EXACTLY height are deferred.
     * Adaptive mode measures them only once deltaHeight is known. The weight pass then hands out
     * deltaHeight and re-measures weighted children at exact heights. The height is resolved
     * before the weight pass, so that pass changes the children and the width, not this
     * component's height.
     */
    private fun measureVertical(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        totalLength = 0
        var maxWidth = 0
        var childState = 0
        var alternativeMaxWidth = 0
        var weightedMaxWidth = 0
        var allFillParent = true
        var totalWeight = 0f
        // Height taken by weighted children that were measured with wrap_content
        var usedExcessSpace = 0

        val count = getChildCount()
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var matchWidth = false
        var skippedMeasure = false

        // See how tall everyone is. Also remember max width.
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }

            val lp = child.layoutParams
            totalWeight += lp.weight

            val useExcessSpace = lp.layoutHeight == 0 && lp.weight > 0
            // Only margins and spacing count now. skippedMeasure makes the weight pass run unless
            // adaptive mode finds that the children fit.
            if (heightMode == MeasureSpec.EXACTLY && useExcessSpace) {
                // Children that only use leftover space are measured again below.
                val oldHeight = totalLength
                totalLength = max(
                    oldHeight,
                    oldHeight + lp.marginTop + lp.marginBottom + getItemSpacing(i)
                )
                skippedMeasure = true
            } else {
                if (useExcessSpace) {
                    // The heightMode is not EXACTLY, so measure the child with wrap_content.
                    lp.layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // After the first weight, children are measured as if no height were used, as in
                // measureHorizontal.
                val totalHeight = if (totalWeight == 0f) totalLength else 0

                measureChildBeforeLayout(child, i, widthMeasureSpec, 0, heightMeasureSpec, totalHeight)

                val childHeight = child.measuredHeight
                if (useExcessSpace) {
                    // Restore the original height and record how much extra space this
                    // child needs.
                    lp.layoutHeight = 0

                    usedExcessSpace += childHeight
                }
                val oldHeight = totalLength
                // Always uses the max form, so a negative sum of margins can't lower totalLength.
                totalLength = max(
                    oldHeight, oldHeight + childHeight + lp.marginTop + lp.marginBottom
                            + getNextLocationOffset(child) + getItemSpacing(i)
                )
            }

            val matchWidthLocally = widthMode != MeasureSpec.EXACTLY && lp.layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT
            if (matchWidthLocally) {
                // Children with match_parent are measured a second time with the final width.
                matchWidth = true
            }
            val margin = lp.marginLeft + lp.marginRight
            val childWidth = (child.measuredWidth + margin)
            maxWidth = max(maxWidth, childWidth)
            childState = combineMeasuredStates(childState, child.measuredState)
            allFillParent = allFillParent && lp.layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT
            if (lp.weight > 0) {
                weightedMaxWidth = max(
                    weightedMaxWidth,
                    (if (matchWidthLocally) margin else childWidth)
                )
            } else {
                alternativeMaxWidth = max(
                    alternativeMaxWidth,
                    (if (matchWidthLocally) margin else childWidth)
                )
            }
        }

        // Add in our padding
        totalLength += (layoutParams.paddingTop + layoutParams.paddingBottom)
        // Check totalLength against the minimum height
        val childrenSize = max(totalLength, suggestedMinimumHeight)
        val heightSizeAndState = DslComponent.resolveSizeAndState(childrenSize, heightMeasureSpec, 0)
        // Derived the same way as delta in measureHorizontal. It is the resolved height minus
        // totalLength, plus the heights of wrap-measured weighted children, which the weight pass
        // replaces with their share alone.
        var deltaHeight = (heightSizeAndState and View.MEASURED_SIZE_MASK) - totalLength + usedExcessSpace
        var adaptiveFits = false
        // The probe runs only when there is positive free space. A child measured here keeps that
        // UNSPECIFIED measurement when adaptiveFits is true, because the weight pass is then
        // skipped.
        if (weightMode == WEIGHT_MODE_ADAPTIVE && deltaHeight > 0) {
            // In adaptive mode the weights are ignored when the skipped children fit into the free space
            var skippedHeight = 0
            for (j in 0 until count) {
                val child = getChildAt(j)
                val lp = child.layoutParams
                // Applies the same test as the first-pass deferral.
                if (heightMode == MeasureSpec.EXACTLY && lp.layoutHeight == 0 && lp.weight > 0) {
                    val childHeightSpec = MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.UNSPECIFIED
                    )
                    child.measure(
                        getChildMeasureSpec(
                            widthMeasureSpec,
                            layoutParams.paddingLeft + layoutParams.paddingRight + lp.marginLeft + lp.marginRight,
                            lp.layoutWidth
                        ),
                        childHeightSpec
                    )
                    skippedHeight += child.measuredHeight
                }
            }
            adaptiveFits = skippedHeight <= deltaHeight
        }
        // The weight pass is skipped when nothing was deferred and no space is left over, when no
        // child has weight, or when adaptive mode fits. In that case the weighted widths join
        // alternativeMaxWidth.
        if ((!skippedMeasure && deltaHeight == 0) || !(totalWeight > 0) || adaptiveFits) {
            alternativeMaxWidth = max(alternativeMaxWidth, weightedMaxWidth)
        } else {
            // As in measureHorizontal, a positive weightSum replaces the summed weights and can
            // leave part of deltaHeight unused.
            if (layoutParams.weightSum > 0) {
                totalWeight = layoutParams.weightSum
            }
            totalLength = 0
            for (j in 0 until count) {
                val child = getChildAt(j)
                if (child.visibility == View.GONE) {
                    continue
                }
                val lp = child.layoutParams
                val childWeight = lp.weight
                if (childWeight > 0) {
                    // Shares come from the remaining deltaHeight and weight, so the last weighted
                    // child gets the truncation remainder.
                    val share = (deltaHeight * childWeight / totalWeight).toInt()
                    deltaHeight -= share
                    totalWeight -= childWeight
                    // A child with a declared height grows from its measured height. A zero-height
                    // child gets only its share, clamped to zero below.
                    val height =(if(lp.layoutHeight != 0){
                        child.measuredHeight + share
                    }else {
                        share
                    })
                    // The height is EXACTLY at the clamped share. The width spec is built from the
                    // container's width spec, its horizontal padding plus the child's margins, and
                    // the child's layoutWidth.
                    child.measure(
                        getChildMeasureSpec(
                            widthMeasureSpec,
                            layoutParams.paddingLeft + layoutParams.paddingRight + lp.marginLeft + lp.marginRight,
                            lp.layoutWidth
                        ),
                        MeasureSpec.makeMeasureSpec(
                            max(0, height),
                            MeasureSpec.EXACTLY
                        ),
                    )
                    childState = combineMeasuredStates(
                        childState,
                        child.measuredState and 0xff00
                    )
                }
                val margin = lp.marginLeft + lp.marginRight
                val childWidth = (child.measuredWidth + margin)
                maxWidth = max(maxWidth, childWidth)
                val matchWidthLocally = widthMode != MeasureSpec.EXACTLY && lp.layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT
                alternativeMaxWidth = max(
                    alternativeMaxWidth,
                    (if (matchWidthLocally) margin else childWidth)
                )
                allFillParent = allFillParent && lp.layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT
                // totalLength is rebuilt for every visible child. It no longer changes the
                // measured height, which was resolved above, but layoutVertical reads it for
                // gravity.
                totalLength = max(totalLength, totalLength+ child.measuredHeight + lp.marginTop + lp.marginBottom + getNextLocationOffset(child)+ getItemSpacing(j))
            }
            // Add in our padding
            totalLength += (layoutParams.paddingTop + layoutParams.paddingBottom)
        }

        // Unless every child matches the parent width, a non-exact width uses the fallback, which
        // counts only margins for MATCH_PARENT children.
        if (!allFillParent && widthMode != MeasureSpec.EXACTLY) {
            maxWidth = alternativeMaxWidth
        }
        maxWidth = max(maxWidth + layoutParams.paddingLeft + layoutParams.paddingRight, suggestedMinimumWidth)

        // childState goes straight into the width resolution. The height keeps the size and state
        // resolved before the weight pass.
        setMeasuredDimension(
            DslComponent.resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
            heightSizeAndState
        )

        // Runs after setMeasuredDimension because forceUniformWidth reads measuredWidth.
        if (matchWidth) {
            forceUniformWidth(count, heightMeasureSpec)
        }
    }

    /**
     * Dispatches on orientation. Both branches end by calling setMeasuredDimension.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (orientation == VERTICAL) {
            measureVertical(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Must follow onMeasure, since both layout methods read measured sizes and totalLength, and
     * layoutHorizontal also reads the ascent and descent arrays.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (orientation == VERTICAL) {
            layoutVertical(left, top, right, bottom);
        } else {
            layoutHorizontal(left, top, right, bottom);
        }
    }

    /**
     * orientation is recomputed every time and falls back to HORIZONTAL. weightMode and
     * baselineAligned keep their previous values when their keys are absent.
     */
    override fun onBindLayoutProps(layoutMap: Map<String, Any?>) {
        super.onBindLayoutProps(layoutMap)
        orientation = parseOrientation(layoutMap)
        if(layoutMap.containsKey("weight_mode")){
            weightMode = safeToString(layoutMap["weight_mode"])
        }
        if(layoutMap.containsKey("baseline_align")){
            baselineAligned = safeToBoolean(layoutMap["baseline_align"],false)
        }
    }

    override fun createViewInstance(): DslLayoutView {
        return DslLinearLayoutView(context.context)
    }

    override fun type(): String {
        return "LinearLayout"
    }

    /**
     * Reports a baseline only for a baseline-aligned horizontal layout with children, using the
     * ascents left by the last measureHorizontal. The slot comes from the container's own vertical
     * gravity. With TOP gravity, mMaxAscent[INDEX_TOP] of 24 and paddingTop 8, the result is 32. A
     * slot without a positive ascent, including -1 when no baseline child landed there, gives -1.
     */
    override fun getBaseline(): Int {
        if(!baselineAligned || orientation!= HORIZONTAL || getChildCount()<=0) {
            return -1
        }
        val majorGravity = layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK
        val index = (majorGravity shr Gravity.AXIS_Y_SHIFT and Gravity.AXIS_SPECIFIED.inv()) shr 1
        val ascent:Int = mMaxAscent[index]
        return if(ascent > 0){
            layoutParams.paddingTop+ ascent
        }else {
            -1
        }
    }
}
