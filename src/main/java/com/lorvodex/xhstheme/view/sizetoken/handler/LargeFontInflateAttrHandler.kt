/*
 * Runs every registered token handler against a view's inflation attributes, gated by a global
 * flag. Pre-interceptors run in ascending key order, and the first to return true vetoes all
 * handling for that view. Each handler in the list then runs in order, and its exceptions are
 * swallowed. Post-interceptors run last in key order.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.util.AttributeSet
import android.view.View
import java.util.TreeMap

object LargeFontInflateAttrHandler : IViewInflateAttrHandler {
    /**
     * FontTokenHandler and each DefaultSizeTokenHandler may all write the shared max gear tag,
     * read from the same attrs.
     */
    val handlers: List<IViewInflateAttrHandler> = listOf(
        FontTokenHandler,
        LayoutWidthTokenHandler,
        LayoutHeightTokenHandler,
        LayoutMarginTopTokenHandler,
        LayoutMarginBottomTokenHandler,
        LayoutMarginStartTokenHandler,
        LayoutMarginEndTokenHandler,
        LayoutPaddingTopTokenHandler,
        LayoutPaddingBottomTokenHandler,
        LayoutPaddingStartTokenHandler,
        LayoutPaddingEndTokenHandler,
        TouchScaleTokenHandler(),
        TouchScaleTopHandler,
        TouchScaleBottomHandler,
        TouchScaleLeftHandler,
        TouchScaleRightHandler,
        ReplacePaddingHandler,
        ReplacePaddingStartHandler,
        ReplacePaddingEndHandler,
        ReplacePaddingTopHandler,
        ReplacePaddingBottomHandler,
    )

    /**
     * TreeMap keys set the run order, lowest first. Putting a second interceptor under an existing
     * key replaces the first one.
     */
    val interceptors = TreeMap<Int, ILargeFontInflateAttrHandlerInterceptor>()
    val postInterceptors = TreeMap<Int, ILargeFontInflateAttrHandlerInterceptor>()

    /**
     * Off by default; while false, applyAttrs returns immediately.
     */
    var enabled: Boolean = false

    override fun applyAttrs(view: View, attrs: AttributeSet) {
        if (!enabled) return

        for (it in interceptors.entries) {
            if (it.value.intercept(view, attrs)) {
                return
            }
        }

        for (it in handlers) {
            // runCatching discards any failure, so one failing handler does not stop the rest.
            runCatching {
                it.applyAttrs(view, attrs)
            }
        }

        for (it in postInterceptors.entries) {
            // Returning here only skips the later post-interceptors; all handlers have already
            // run.
            if (it.value.intercept(view, attrs)) {
                return
            }
        }
    }
}
