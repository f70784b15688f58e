/*
 * A flexbox container that lays out its children with a Yoga node tree and converts Yoga units to
 * view pixels by dividing by yogaScale. onMeasure takes its measured size from the root node, and
 * onLayout, when the parent is not a YogaLayout, recalculates the tree before positioning
 * children. Attach and layout-change listeners are mirrored into local lists so removeAllListener
 * can detach them. Optional corners and stroke are drawn by CornerHandler around the normal
 * drawing. addView can move a new child's Yoga node to the requested index.
 */
package com.lorvodex.android.xycanvas.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasLayout
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.facebook.yoga.YogaNode
import com.facebook.yoga.android.YogaLayout
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.LinkedList
import kotlin.math.roundToInt

open class CanvasYogaLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    YogaLayout(context, attrs, defStyle) {
    /**
     * Created on first registration. Duplicates are kept, and each remove drops one occurrence.
     */
    private var layoutChangeListeners: LinkedList<OnLayoutChangeListener>? = null
    private var attachStateChangeListeners: LinkedList<OnAttachStateChangeListener>? = null

    // yoga layout values are divided by this factor to get view pixels
    var yogaScale: Int = 1

    private val cornerHandler: CornerHandler by lazy { CornerHandler() }
    /**
     * Only setCornerAndStroke sets this, and nothing here resets it to false.
     */
    private var needDrawCornerOrStroke = false

    /**
     * Positions views from computed Yoga results. The loop recurses only while the container is
     * this view, so only direct children of the root are placed here. Each node's data must be a
     * View.
     */
    private fun applyLayoutRecursive(node: YogaNode, xOffset: Float, yOffset: Float) {
        val container = node.data as View
        if (container != this) {
            val visibility = container.visibility
            if (visibility == View.GONE) {
                return
            }
            // Offsets are added before scaling, for example layoutX 300, offset 0 and yogaScale 3
            // give left 100.
            val left = ((node.layoutX + xOffset) / yogaScale).roundToInt()
            val top = ((node.layoutY + yOffset) / yogaScale).roundToInt()
            // An EXACTLY measure makes measuredWidth and measuredHeight equal the scaled node
            // size, which the following layout call relies on.
            container.measure(
                MeasureSpec.makeMeasureSpec(
                    (node.layoutWidth / yogaScale).roundToInt(), MeasureSpec.EXACTLY
                ), MeasureSpec.makeMeasureSpec((node.layoutHeight / yogaScale).roundToInt(), MeasureSpec.EXACTLY)
            )
            container.layout(left, top, left + container.measuredWidth, top + container.measuredHeight)
        }
        val size = node.childCount
        for (i in 0 until size) {
            if (this == container) {
                val childNode = node.getChildAt(i)
                applyLayoutRecursive(childNode, xOffset, yOffset)
            } else if (container !is YogaLayout) {
            }
        }
    }

    /**
     * EXACTLY pins the root size and AT_MOST caps it, while UNSPECIFIED leaves the node untouched.
     * calculateLayout then runs with an undefined owner size.
     */
    private fun createLayout(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val outerWidth = MeasureSpec.getSize(widthMeasureSpec)
        val outerHeight = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        if (heightMode == MeasureSpec.EXACTLY) {
            yogaNode.setHeight(outerHeight.toFloat())
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            yogaNode.setWidth(outerWidth.toFloat())
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            yogaNode.setMaxHeight(outerHeight.toFloat())
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            yogaNode.setMaxWidth(outerWidth.toFloat())
        }

        yogaNode.calculateLayout(Float.NaN, Float.NaN)
    }

    override fun addOnAttachStateChangeListener(listener: OnAttachStateChangeListener) {
        super.addOnAttachStateChangeListener(listener)
        if (attachStateChangeListeners == null) {
            attachStateChangeListeners = LinkedList()
        }
        attachStateChangeListeners?.add(listener)
    }

    override fun addOnLayoutChangeListener(listener: OnLayoutChangeListener) {
        super.addOnLayoutChangeListener(listener)
        if (layoutChangeListeners == null) {
            layoutChangeListeners = LinkedList()
        }
        layoutChangeListeners?.add(listener)
    }

    /**
     * Records whether the child has no Yoga node yet and the index falls inside the existing
     * children, so its node may need moving after the superclass adds it.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        val currChildrenSize = yogaNode.childCount
        var mustManualAdd = getYogaNodeForView(child) == null
        mustManualAdd = mustManualAdd && (index in 0 until currChildrenSize)

        super.addView(child, index, params)
        if (!DslSwitchCache.useCacheLogOpt) {
            return
        }
        // Example: with 3 children and index 1, the new node at position 3 is removed and
        // reinserted at 1. This happens only if it really was appended last.
        if (mustManualAdd && currChildrenSize < yogaNode.childCount) {
            // move the appended yoga node to the requested index
            if (child == yogaNode.getChildAt(currChildrenSize).data as View) {
                Logger.logDebug("CanvasYogaLayout") { "use custom yoga add view=${child}" }
                val toInsert = yogaNode.removeChildAt(currChildrenSize)
                val inertIndex =
                    if (index < 0 || index > yogaNode.childCount) yogaNode.childCount else index
                yogaNode.addChildAt(toInsert, inertIndex)
            }
        }
    }

    /**
     * preDraw runs before and draw after the superclass drawing, so the corner treatment wraps the
     * children's content.
     */
    override fun draw(canvas: Canvas) {
        if (needDrawCornerOrStroke) {
            cornerHandler.preDraw(canvas, width, height)
            super.draw(canvas)
            cornerHandler.draw(canvas)
        } else {
            super.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        //No need to do this, except component is root layout.
        if (parent !is YogaLayout) {
            var width = r - l
            var height = b - t
            if (this is CanvasLayout) {
                width *= yogaScale
                height *= yogaScale
            }

            // Both specs are UNSPECIFIED, so createLayout sets no size or max size, and the node's
            // current dimensions drive calculateLayout.
            createLayout(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED))
        }
        applyLayoutRecursive(yogaNode, 0f, 0f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The superclass measurement is replaced by the root node size divided by the scale, for
        // example 1081 / 3 = 360.33, which rounds to 360.
        setMeasuredDimension(
            Math.round(yogaNode.layoutWidth / (yogaScale)),
            Math.round(yogaNode.layoutHeight / (yogaScale)),
        )
    }

    // removes every listener registered through this view
    fun removeAllListener() {
        if (!attachStateChangeListeners.isNullOrEmpty()) {
            attachStateChangeListeners?.let {
                // Iterates over a copy because the remove override below deletes from the same
                // list during the loop.
                for (listener in LinkedList(it)) {
                    removeOnAttachStateChangeListener(listener)
                }
            }
        }
        if (!layoutChangeListeners.isNullOrEmpty()) {
            layoutChangeListeners?.let {
                for (listener in LinkedList(it)) {
                    removeOnLayoutChangeListener(listener)
                }
            }
        }
    }

    override fun removeOnAttachStateChangeListener(listener: OnAttachStateChangeListener) {
        super.removeOnAttachStateChangeListener(listener)
        // Keeps the mirror list in step so removeAllListener won't remove the listener again.
        attachStateChangeListeners?.remove(listener)
    }

    override fun removeOnLayoutChangeListener(listener: OnLayoutChangeListener) {
        super.removeOnLayoutChangeListener(listener)
        layoutChangeListeners?.remove(listener)
    }

    internal fun setCornerAndStroke(corners: FloatArray, strokeWidth: Float, strokeColor: String) {
        // A non-empty array must have at least four entries, because indices 0 to 3 are read.
        if (corners.isNotEmpty()) {
            cornerHandler.setRoundRadius(corners[0], corners[1], corners[2], corners[3])
            needDrawCornerOrStroke = true
        }
        if (strokeWidth > 0 && strokeColor.isNotEmpty()) {
            cornerHandler.setStrokeWidth(strokeWidth)
            // If the colour string does not parse, the stroke colour stays unchanged but drawing
            // is still enabled.
            strokeColor.toColorOrNull()?.let {
                cornerHandler.setStrokeColor(it)
            }
            needDrawCornerOrStroke = true
        }
    }
}
