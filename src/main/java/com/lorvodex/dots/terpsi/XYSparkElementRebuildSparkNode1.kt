/*
 * Handles a freshly built spark node for an element rebuild. A token check discards results that
 * are no longer current. A current node is stored on the element, given a render callback that
 * reports failures, and has its root view moved into the layout. The first frame is then rendered
 * either straight away or, for the dots_followup_closed template in a zero-width layout, after a
 * layout pass gives a positive width. Both routes recheck the token before rendering.
 */
package com.lorvodex.dots.terpsi

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.android.redutils.moveViewToGroup
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.core.XYSparkNode
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * token is compared with the element's current render token to decide whether this result is still
 * wanted. layout receives the node's root view.
 */
class XYSparkElementRebuildSparkNode1(private val token: Long, private val element: XYSparkElement, private val templateName: String, private val layout: FrameLayout, private val model: IRebekaSparkModel) : Lambda<Unit>(1), Function1<XYSparkNode, Unit> {
    override fun invoke(node: XYSparkNode) {
        if (PatchProxy.proxyVoid1Para(node, this, XYSparkElementRebuildSparkNode1::class.java, 24228)) {
            return
        }
        // Example: if this callback holds token 3 but the element's token is now 4, the node is
        // neither stored nor attached.
        if (token != XYSparkElement.renderTokenOf(element)) {
            XHSLog.warnAppLog("XYSparkElement", "[lifecycle] rebuildSparkNode.onSuccess discarded (stale token): templateName=$templateName, staleToken=$token, currentToken=${XYSparkElement.renderTokenOf(element)}")
            return
        }
        XHSLog.debugAppLog("XYSparkElement", "[lifecycle] rebuildSparkNode.onSuccess: sparkNode built, templateName=$templateName, token=$token")
        // The node is stored before the view moves, so later render states can find and reuse it
        // by template name.
        XYSparkElement.setSparkNode(element, node)
        node.setCallback2(object : DslRenderer.RenderCallback {
            override fun onRenderSuccess(component: ComponentTree<out ViewGroup>) {
                if (PatchProxy.proxyVoid1Para(component, this, javaClass, 24167)) {
                    return
                }
                XHSLog.debugAppLog("XYSparkElement", "[lifecycle] rebuildSparkNode.onRenderSuccess: templateName=$templateName, token=$token")
            }

            override fun onRenderFailure(e: Throwable) {
                if (PatchProxy.proxyVoid1Para(e, this, javaClass, 24164)) {
                    return
                }
                XHSLog.errorAppLog("XYSparkElement", "[lifecycle] rebuildSparkNode.onRenderFailure: $e")
                // A render failure marks this template's rebuild as failed and reports false to
                // the loading callback, if one is set.
                XYSparkElement.markRebuildFailed(element, templateName)
                XYSparkElement.loadingCallbackOf(element)?.invoke(false)
            }
        })
        // Layout params of -1 and -2 are the ViewGroup MATCH_PARENT width and WRAP_CONTENT height.
        moveViewToGroup(layout, node.getRootView(), ViewGroup.LayoutParams(-1, -2))
        // 模板为 dots_followup_closed 且容器宽度为0时，等待layout完成、宽度大于0后再渲染首帧
        if (templateName == "dots_followup_closed" && layout.getWidth() <= 0) {
            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    if (PatchProxy.proxyVoid(arrayOf<Any>(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom), this, javaClass, 24185)) {
                        return
                    }
                    // This fires on each layout pass until the width is positive. The listener
                    // then removes itself, so it triggers the first frame only once.
                    if (right - left > 0) {
                        view.removeOnLayoutChangeListener(this)
                        renderFirstFrameWhenWidthReady(token, element, model, node)
                    }
                }
            })
            // This asks for a layout pass so the listener gets a chance to see a real width.
            layout.requestLayout()
        } else {
            renderFirstFrameWhenWidthReady(token, element, model, node)
        }
    }

    /**
     * The token is checked again because, with the layout wait, this can run well after the node
     * was built.
     */
    fun renderFirstFrameWhenWidthReady(token: Long, element: XYSparkElement, model: IRebekaSparkModel, sparkNode: XYSparkNode) {
        if (PatchProxy.proxyVoid4Para(token, element, model, sparkNode, null, XYSparkElementRebuildSparkNode1::class.java, 24230)) {
            return
        }
        if (token != XYSparkElement.renderTokenOf(element)) {
            return
        }
        // The element's latest data is preferred, since emissions arriving during the rebuild may
        // be newer than model. model is used only when no current data is set.
        val currentData = XYSparkElement.currentDataOf(element) ?: model
        // The first frame is always a full render. The delegate hears about the node only once
        // rendering succeeds.
        XYSparkElement.renderDataOf(element, sparkNode, currentData, true) {
            val delegate = XYSparkElement.delegateOf(element)
            if (delegate != null) {
                delegate.onNodeCreated(sparkNode, currentData)
            }
        }
    }
}
