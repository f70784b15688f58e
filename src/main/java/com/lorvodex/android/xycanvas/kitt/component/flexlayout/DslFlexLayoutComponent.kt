/*
 * Lays out child DslComponents with Yoga flexbox and keeps a Yoga node tree beside the component
 * tree; appending or removing a child repeats the change on kittYogaNode. Only the outermost flex
 * layout, one whose parent is not a flex layout, turns its measure specs into Yoga size limits and
 * runs calculateLayout. Nested flex layouts reuse the sizes that run has already stored on their
 * nodes. All Yoga numbers are pixels times 1000. Measuring divides by 1000 to give each child an
 * exact size, and onLayout divides the Yoga positions by 1000 to place each child at its measured
 * size.
 */
package com.lorvodex.android.xycanvas.kitt.component.flexlayout

import android.view.View
import com.facebook.yoga.YogaNode
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.math.roundToInt

class DslFlexLayoutComponent(context: CanvasContext) : DslLayoutComponent<DslLayoutView>(context) {

    override fun onRemoveChild(child: DslComponent<out View>) {
        if (PatchProxy.proxyVoid1Para(child, this, DslFlexLayoutComponent::class.java, 76503)) {
            return
        }
        // The child leaves the component tree first, and then its Yoga node is detached. If the
        // child's node is not found, or this layout has no Yoga node, the index is -1 and the Yoga
        // tree is left as it was.
        super.onRemoveChild(child)
        val index: Int =
            if (kittYogaNode != null) (kittYogaNode!!.indexOf(child.kittYogaNode)) else -1
        if (index >= 0) {
            kittYogaNode?.removeChildAt(index)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (PatchProxy.proxyVoid5Para(
                changed,
                left,
                top,
                right,
                bottom,
                this,
                DslFlexLayoutComponent::class.java,
                76506
            )
        ) {
            return
        }
        // This relies on onMeasure having run, so each child's measured width and height already
        // equal its Yoga layout size rounded to pixels.
        childComponent.forEach {
            if (it.kittYogaNode == null) {
                return@forEach
            }
            val yogaNode = it.kittYogaNode!!
            // Positions are relative to this node. Example: a layout X of 12500f gives 12.5, which
            // rounds to 13 px.
            val l = (yogaNode.getLayoutX() / 1000f).roundToInt()
            val t = (yogaNode.getLayoutY() / 1000f).roundToInt()
            it.layout(l, t, l + it.measuredWidth, t + it.measuredHeight)
        }
    }

    override fun onAppendChild(child: DslComponent<out View>, index: Int) {
        if (PatchProxy.proxyVoid2Para(child, index, this, DslFlexLayoutComponent::class.java, 76502)) {
            return
        }
        super.onAppendChild(child, index)
        // super has already added the child, so when either Yoga node is missing, the component
        // tree holds a child that the Yoga tree lacks.
        if (child.kittYogaNode == null || kittYogaNode == null) {
            return
        }
        val yogaNode = kittYogaNode!!
        // Yoga does not allow children on a node that has a measure function, so it is cleared
        // before any child is added.
        yogaNode.setMeasureFunction(null)
        // An index from 0 up to the current child count inserts at that spot. Example: with 3
        // children, an index of 3 appends, and -1 or 7 also append at the end.
        if (index in 0..yogaNode.getChildCount()) {
            yogaNode.addChildAt(child.kittYogaNode, index)
        } else {
            yogaNode.addChildAt(child.kittYogaNode, yogaNode.getChildCount())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(
                widthMeasureSpec,
                heightMeasureSpec,
                this,
                DslFlexLayoutComponent::class.java,
                76504
            )
        ) {
            return
        }
        // Without a Yoga node nothing is measured, and setMeasuredDimension is not called by this
        // method.
        if (kittYogaNode == null) {
            return
        }
        // Nested flex layouts skip the calculation because the outermost flex ancestor has already
        // filled in their layout sizes.
        if (parent !is DslFlexLayoutComponent) {
            yogaCalculate(widthMeasureSpec, heightMeasureSpec)
        }

        childComponent.forEach {
            if (it.kittYogaNode == null) {
                return@forEach
            }
            val yogaNode = it.kittYogaNode!!
            val scale = 1000f
            // Each child gets EXACTLY specs of its Yoga size, so children cannot pick their own
            // size here. Example: a layout width of 120400f becomes exactly 120 px.
            val childWidthSpec = View.MeasureSpec.makeMeasureSpec((yogaNode.getLayoutWidth() / scale).roundToInt(), View.MeasureSpec.EXACTLY)
            val childHeightSpec = View.MeasureSpec.makeMeasureSpec((yogaNode.getLayoutHeight() / scale).roundToInt(), View.MeasureSpec.EXACTLY)
            it.measure(childWidthSpec, childHeightSpec)
        }
        // This layout's own size also comes from its Yoga node, after rounding to whole pixels.
        val widthSize = (kittYogaNode!!.getLayoutWidth() / 1000f).roundToInt()
        val heightSize = (kittYogaNode!!.getLayoutHeight() / 1000f).roundToInt()
        setMeasuredDimension(widthSize, heightSize)
    }

    private fun yogaCalculate(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(
                widthMeasureSpec,
                heightMeasureSpec,
                this,
                DslFlexLayoutComponent::class.java,
                76505
            )
        ) {
            return
        }

        val widthSizeSpec = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSizeSpec = View.MeasureSpec.getSize(heightMeasureSpec)
        val widthModeSpec = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightModeSpec = View.MeasureSpec.getMode(heightMeasureSpec)

        // Only EXACTLY and AT_MOST set bounds; UNSPECIFIED leaves the node's size styles
        // unchanged. Example: AT_MOST 300 px sets a max height of 300000.
        if (heightModeSpec == View.MeasureSpec.EXACTLY) {
            kittYogaNode?.setHeight((heightSizeSpec * 1000).toFloat())
        }
        if (widthModeSpec == View.MeasureSpec.EXACTLY) {
            kittYogaNode?.setWidth((widthSizeSpec * 1000).toFloat())
        }
        if (heightModeSpec == View.MeasureSpec.AT_MOST) {
            kittYogaNode?.setMaxHeight((heightSizeSpec * 1000).toFloat())
        }
        if (widthModeSpec == View.MeasureSpec.AT_MOST) {
            kittYogaNode?.setMaxWidth((widthSizeSpec * 1000).toFloat())
        }
        // NaN passes no available size, so the styles set above are the only outer limits on the
        // layout.
        kittYogaNode?.calculateLayout(Float.NaN, Float.NaN)
    }

    override fun type(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DslFlexLayoutComponent::class.java, 76499)
        return if (result.isSupported) {
            (result.result as String)
        } else "FlexLayout"
    }

    override fun createViewInstance(): DslLayoutView {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DslFlexLayoutComponent::class.java, 76501)
        return if (result.isSupported) {
            (result.result as DslLayoutView)
        } else DslLayoutView(context.context)
    }
}
