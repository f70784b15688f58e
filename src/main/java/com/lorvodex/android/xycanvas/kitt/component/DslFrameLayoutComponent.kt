/*
 * Measures and places the DslComponent children of a frame-style layout component, reading sizes,
 * margins, padding and gravity from DSL layout params instead of View params. onMeasure sizes the
 * component to its largest child plus margins and padding, then measures MATCH_PARENT children
 * again once the final size is known. onLayout calls layoutChildren, which places each visible
 * child by its gravity using the sizes from that pass. matchParentChildren is the only state
 * shared between steps and is rebuilt on every measure.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.view.DslFrameLayoutView
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import com.lorvodex.robust.PatchProxy

class DslFrameLayoutComponent(context: CanvasContext) : DslLayoutComponent<DslLayoutView>(context) {
    /**
     * Filled during each onMeasure with visible children whose width or height is MATCH_PARENT,
     * but only when a spec is not EXACTLY.
     */
    private val matchParentChildren =  ArrayList<DslComponent<View>>(1)

    /**
     * Positions are relative to this component, so the usable area runs inward from the padding:
     * left 50, right 350 and padding 10 on each side give parentLeft 10 and parentRight 290. When
     * forceLeftGravity is true, RIGHT gravity is placed as LEFT.
     */
    fun layoutChildren(left: Int, top: Int, right: Int, bottom: Int,
                                 forceLeftGravity: Boolean) {
        if (PatchProxy.proxyVoid5Para(left, top, right, bottom, forceLeftGravity, this,
                        DslFrameLayoutComponent::class.java, 75909)) {
            return
        }
        val count = getChildCount()


        val parentLeft: Int = layoutParams.paddingLeft
        val parentRight: Int = right - left - layoutParams.paddingRight
        val parentTop: Int = layoutParams.paddingTop
        val parentBottom: Int = bottom - top - layoutParams.paddingBottom


        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = child.layoutParams
                val width = child.measuredWidth
                val height = child.measuredHeight
                var gravity = lp.layoutGravity
                // A gravity of -1 marks it as unset and falls back to TOP or START.
                if (gravity == -1) {
                    gravity = DEFAULT_CHILD_GRAVITY
                }
                // Only the horizontal part is resolved against layoutDirection, turning START and
                // END into LEFT or RIGHT; the vertical part is read from the raw gravity because
                // it does not depend on direction.
                val absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection)
                val childLeft: Int
                val childTop: Int
                val hgravity = absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK
                val vgravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
                childLeft = when (hgravity) {
                    // Centring halves the free space and then shifts by the margin difference:
                    // parentLeft 10, parentRight 290, width 100, marginLeft 0 and marginRight 20
                    // give (280 - 100) / 2 + 10 - 20 = 80.
                    Gravity.CENTER_HORIZONTAL -> (parentRight - parentLeft - width) / 2 + parentLeft +
                            lp.marginLeft - lp.marginRight
                    Gravity.RIGHT -> if (!forceLeftGravity) {
                        parentRight - width - lp.marginRight
                    } else parentLeft + lp.marginLeft
                    else -> when (hgravity) {
                        Gravity.LEFT -> parentLeft+ lp.marginLeft
                        else -> parentLeft+ lp.marginLeft
                    }
                }
                childTop = when (vgravity) {
                    Gravity.CENTER_VERTICAL -> (parentBottom - parentTop - height) / 2 +
                            parentTop + lp.marginTop - lp.marginBottom
                    Gravity.BOTTOM -> parentBottom - height - lp.marginBottom
                    Gravity.TOP -> parentTop + lp.marginTop
                    else -> parentTop + lp.marginTop
                }
                // The child keeps its measured size and gravity only moves it, so an oversized
                // child can extend past the padding.
                child.layout(childLeft, childTop, childLeft + width, childTop + height)
            }
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this,
                        DslFrameLayoutComponent::class.java, 75895)) {
            return
        }

        var count = getChildCount()


        // MATCH_PARENT children are collected only when this component's size is not fixed in both
        // directions, because only then can the final size differ from the size they were first
        // measured against.
        val measureMatchParentChildren = (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY ||
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
        matchParentChildren.clear()

        var maxHeight = 0
        var maxWidth = 0
        var childState = 0
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                val lp = child.layoutParams
                maxWidth = Math.max(maxWidth,
                        child.measuredWidth + lp.marginLeft + lp.marginRight)
                maxHeight = Math.max(maxHeight,
                        child.measuredHeight + lp.marginTop + lp.marginBottom)
                // Merging the measured states carries a too-small flag from any child into this
                // component's resolved size; the height state is shifted into the height bits.
                childState = combineMeasuredStates(childState, child.measuredState)
                if (measureMatchParentChildren) {
                    if (lp.layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT || lp.layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                        matchParentChildren.add(child)
                    }
                }
            }
        }

        // Padding is added after the maximum is taken, and the suggested minimums then act as a
        // floor: a widest child of 120 with margins 5 and 5 plus padding 10 and 10 gives 150.
        maxWidth += layoutParams.paddingLeft + layoutParams.paddingRight
        maxHeight += layoutParams.paddingTop + layoutParams.paddingBottom

        maxHeight = Math.max(maxHeight, suggestedMinimumHeight)
        maxWidth = Math.max(maxWidth, suggestedMinimumWidth)
        setMeasuredDimension(DslComponent.resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                DslComponent.resolveSizeAndState(maxHeight, heightMeasureSpec, childState shl View.MEASURED_HEIGHT_STATE_SHIFT))

        count = matchParentChildren.size
        // The second measure runs only when two or more children were collected; a single
        // MATCH_PARENT child keeps its first measurement.
        if (count > 1) {
            for (i in 0 until count) {
                val child: DslComponent<View> = matchParentChildren[i]
                val lp = child.layoutParams
                var childWidthMeasureSpec:Int
                // A MATCH_PARENT side gets an EXACTLY spec of the final size minus padding and
                // margins, floored at 0: measuredWidth 300, padding 10 and 10 and margins 5 and 5
                // give 270. Any other side is derived again from the original spec.
                childWidthMeasureSpec = if (lp.layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                    val width = Math.max(0, measuredWidth -
                            layoutParams.paddingLeft - layoutParams.paddingRight -
                            lp.marginLeft - lp.marginRight)
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                } else {
                    getChildMeasureSpec(widthMeasureSpec,
                            layoutParams.paddingLeft + layoutParams.paddingRight +
                                    lp.marginLeft + lp.marginRight,
                            lp.layoutWidth)
                }
                var childHeightMeasureSpec:Int
                childHeightMeasureSpec = if (lp.layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    val height = Math.max(0, measuredHeight -
                            layoutParams.paddingTop - layoutParams.paddingBottom -
                            lp.marginTop - lp.marginBottom)
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                } else {
                    getChildMeasureSpec(heightMeasureSpec,
                            layoutParams.paddingTop + layoutParams.paddingBottom +
                                    lp.marginTop + lp.marginBottom,
                            lp.layoutHeight)
                }
                child.measure(childWidthMeasureSpec,childHeightMeasureSpec)
            }
        }
    }

    override fun type(): String {
        val result = PatchProxy.proxy0Para(this, DslFrameLayoutComponent::class.java, 75891)
        if (result.isSupported) {
            return result.result as String
        }
        return "FrameLayout"
    }

    override fun createViewInstance(): DslLayoutView {
        val result = PatchProxy.proxy0Para(this, DslFrameLayoutComponent::class.java, 75892)
        if (result.isSupported) {
            return result.result as DslLayoutView
        }
        return DslFrameLayoutView(context.context)
    }

    override fun generateDefaultLayoutParams(): DslLayoutParams {
        val result = PatchProxy.proxy0Para(this, DslFrameLayoutComponent::class.java, 75893)
        if (result.isSupported) {
            return result.result as DslLayoutParams
        }
        // Both the default params and the map-built params are DslFrameLayoutParams, built with
        // this component's CanvasContext.
        return DslFrameLayoutParams.generateDefaultLayoutParams(context)
    }

    override fun generateLayoutParams(layoutMap: Map<String, Any>): DslLayoutParams {
        val result = PatchProxy.proxy1Para(layoutMap, this, DslFrameLayoutComponent::class.java, 75894)
        if (result.isSupported) {
            return result.result as DslLayoutParams
        }
        return DslFrameLayoutParams(context, layoutMap)
    }

    /**
     * The changed flag is not used; every call places all children again.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (PatchProxy.proxyVoid5Para(changed, left, top, right, bottom, this,
                        DslFrameLayoutComponent::class.java, 75908)) {
            return
        }
        layoutChildren(left, top, right, bottom, false /* no force left gravity */)
    }

    companion object {
        private const val DEFAULT_CHILD_GRAVITY = Gravity.TOP or Gravity.START
    }
}
