/*
 * Shows a DSL layout component as a ViewGroup that never computes sizes itself. onMeasure copies
 * the bound component's measured size, and onLayout sizes and places each child view from its
 * component's size and frame. bindComponent must come before measuring, or the view stays at 0x0.
 * Corners, stroke and shadow go to a CornerHandler, which wraps drawing only after a setter flags
 * it. Errors from draw, layout and measure are caught and logged.
 */
package com.lorvodex.android.xycanvas.kitt.view

import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.TextView
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.lorvodex.android.xycanvas.widget.CornerHandler
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

open class DslLayoutView(context: Context) : ViewGroup(context) {

    /**
     * While this is null, the view measures 0x0, lays out no children and keeps the default child
     * drawing order.
     */
    private var dslComponent: DslLayoutComponent<ViewGroup>? = null
    /**
     * Cleared at the end of onLayout, but only when a component is bound and no child throws.
     */
    internal var needForceLayoutChildren = false
    /**
     * Set by any radius setter, or by setCornerAndStroke with corners or a usable stroke; nothing
     * in this class clears it.
     */
    private var needDrawCornerOrStroke = false
    private var needDrawShadow = false

    /**
     * Only draw reads these flags, so the handler is not used for drawing until a setter flags a
     * corner, stroke or shadow.
     */
    private val cornerHandler: CornerHandler by lazy {
        CornerHandler()
    }

    @TryCatchReviewed
    override fun draw(canvas: Canvas) {
        try {
            if (!needDrawCornerOrStroke && !needDrawShadow) {
                super.draw(canvas)
            } else {
                // preDraw gets the current size before the normal drawing, and draw runs after it;
                // keep this order.
                cornerHandler.preDraw(canvas, width, height)
                super.draw(canvas)
                cornerHandler.draw(canvas)
            }
        } catch (e: Throwable) {
            Logger.logError("DslLayoutView") { "DslLayoutView draw异常：${e.message}" }
        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        dslComponent?.run {
            // The component may mark its order map as stale, and then it is rebuilt before use.
            if (isNeedResetChildDrawOrder()) {
                resetChildDrawingOrder()
            }

            if (childDrawOrderMap == null) {
                return super.getChildDrawingOrder(childCount, drawingPosition)
            }

            // A size mismatch means children changed since the map was built. For example, a
            // 3-entry map with 4 children is rebuilt.
            if (childCount != childDrawOrderMap!!.size) {
                resetChildDrawingOrder()
            }

            // Positions missing from the map draw in natural order: with {0→2, 2→0}, position 1
            // returns 1.
            val value = childDrawOrderMap!![drawingPosition]
            return value ?: drawingPosition

        }

        return super.getChildDrawingOrder(childCount, drawingPosition)
    }

    @TryCatchReviewed
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            dslComponent?.let {
                // Forcing needs both the flag and the DslExpUtils switch; either one off means
                // children are only re-measured.
                val forceLayout = needForceLayoutChildren
                        && DslExpUtils.enableBindingXForceLayout()

                // Sizes and frames come from the component tree, so the l, t, r and b arguments
                // are not used.
                it.children.forEach { child ->
                    if (child !is DslComponent) return@forEach

                    val childView = child.androidView
                    if (forceLayout) {
                        // 对于支持forceLayout的view，强制刷新其layout
                        if (childView is TextView) {
                            childView.forceLayout()
                        } else if (childView is DslLayoutView) {
                            // The flag passes the forced relayout down into the nested view's own
                            // onLayout.
                            childView.needForceLayoutChildren = true
                            childView.forceLayout()
                        }
                    }

                    // Exact specs pin the child to its component size: 120x40 gives EXACTLY 120 by
                    // EXACTLY 40.
                    childView.measure(
                        MeasureSpec.makeMeasureSpec(
                            child.measuredWidth,
                            MeasureSpec.EXACTLY
                        ),
                        MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY)
                    )
                    childView.layout(
                        child.frame.left,
                        child.frame.top,
                        child.frame.right,
                        child.frame.bottom
                    )
                }
                // An exception skips this, so the request stays for the next pass.
                needForceLayoutChildren = false
            }
        } catch (e: Throwable) {
            val errorMsg = "DslLayoutView onLayout异常：${e.message}"
            Logger.logError("DslLayoutView") { errorMsg }
            DslRenderErrorMonitor.track(-1052, errorMsg, e)
        }
    }

    @TryCatchReviewed
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            val component = dslComponent
            if (component != null) {
                // The incoming specs are ignored, and the component's measured size is used as is.
                setMeasuredDimension(component.measuredWidth, component.measuredHeight)
            } else {
                // 如果dslComponent为null，measured为0.
                setMeasuredDimension(0, 0)
            }
        } catch (e: Throwable) {
            val errorMsg = "DslLayoutView onMeasure异常：${e.message}"
            Logger.logError("DslLayoutView") { errorMsg }
            DslRenderErrorMonitor.track(-1051, errorMsg, e)
            // A dimension must still be set after a failure, or the framework throws.
            setMeasuredDimension(0, 0)
        }
    }

    internal fun bindComponent(component: DslLayoutComponent<ViewGroup>) {
        dslComponent = component
    }

    internal fun setShadow(shadow: DslShadow?) {
        cornerHandler.setShadow(shadow)
        // Passing null turns shadow drawing off and leaves the corner flag as it is.
        needDrawShadow = shadow != null
    }

    internal fun setTopLeftRadius(radius: Float) {
        cornerHandler.setTopLeftRadius(radius)
        // Any value, even 0, turns on the decorated draw path.
        needDrawCornerOrStroke = true
    }

    internal fun setTopRightRadius(radius: Float) {
        cornerHandler.setTopRightRadius(radius)
        needDrawCornerOrStroke = true
    }

    internal fun setBottomLeftRadius(radius: Float) {
        cornerHandler.setBottomLeftRadius(radius)
        needDrawCornerOrStroke = true
    }

    internal fun setBottomRightRadius(radius: Float) {
        cornerHandler.setBottomRightRadius(radius)
        needDrawCornerOrStroke = true
    }

    /**
     * This does not set a draw flag, so the style has an effect only once a radius, stroke or
     * shadow is set.
     */
    internal fun setBorderStyle(style: String) {
        cornerHandler.setBorderStyle(style)
    }

    /**
     * A non-empty array needs at least four entries, and only the first four are used.
     */
    internal fun setCornerAndStroke(corners: FloatArray, strokeWidth: Float, strokeColor: String) {
        if (corners.isNotEmpty()) {
            cornerHandler.setRoundRadius(
                corners[0],
                corners[1],
                corners[2],
                corners[3]
            )
            needDrawCornerOrStroke = true
        }

        // A stroke needs a positive width and a non-empty color. If the color can't be parsed, the
        // width is still applied and drawing is still flagged, but the stroke color stays
        // unchanged.
        if (strokeWidth > 0 && strokeColor.isNotEmpty()) {
            cornerHandler.setStrokeWidth(strokeWidth)
            val color = strokeColor.toColorOrNull()
            color?.let { cornerHandler.setStrokeColor(color) }
            needDrawCornerOrStroke = true
        }
    }

    /**
     * JvmName gives these functions JVM names that differ from the property's own accessors.
     */
    @JvmName("setNeedForceLayoutChildrenFun")
    internal fun setNeedForceLayoutChildren(needForceLayoutChildren: Boolean) {
        this.needForceLayoutChildren = needForceLayoutChildren
    }

    @JvmName("getNeedForceLayoutChildrenFun")
    internal fun getNeedForceLayoutChildren() = needForceLayoutChildren

    /**
     * getChildDrawingOrder is called by the framework only after this is set to true.
     */
    internal fun setChildDrawingOrderEnabled(enabled: Boolean) {
        setChildrenDrawingOrderEnabled(enabled)
    }
}
