/*
 * Passes a view's attach and detach events from the window to the component lifecycle. If the
 * watched view is the renderer's root component view, the root component gets onAttached or
 * onDetached; otherwise the component tree given to the constructor does. On attach it also
 * records a timestamp and, for templates that qualify, tells the JS context that rendering has
 * finished. Failures go to the error monitor with the template name and version, and are rethrown
 * only in debug builds.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger

class CanvasViewAttachListener(
        private val renderer: DslRendererImpl,
        private val view: View,
        private val componentTree: ComponentTree<out ViewGroup>
) : View.OnAttachStateChangeListener {

    @TryCatchReviewed
    override fun onViewAttachedToWindow(v: View) {
        Logger.logDebug("DSLRenderer", filterMode = LogFilterMode.TEST_ONLY) {
            "onViewAttachedToWindow rootComponent=${componentTree.hashCode()} " +
                    "isRootComponent=${componentTree.isRootComponent}"
        }
        try {
            // The wall-clock time is recorded before the lifecycle callbacks run, so it is kept
            // even if they throw.
            renderer.renderPerfMonitor.recordExtraInfo("attached_window_time", System.currentTimeMillis())
            // When rootComponent is null this compares null with a non-null view, which is false,
            // so the component tree is notified instead.
            if (renderer.rootComponent?.view == view) {
                renderer.rootComponent?.onAttached()
            } else {
                componentTree.onAttached()
            }
            // This runs only when isKitt() is true and the package reports isJSOnRenderFinish(); a
            // null package counts as false.
            if (renderer.template.isKitt() && renderer.template.`package`?.isJSOnRenderFinish() == true) {
                // If the JS card or the JS context is missing, the handler returns early with no
                // callback and no error.
                val jsCard = renderer.getJSCard() ?: return
                val jsContext = renderer.renderEngine?.getJSContext() ?: return
                jsContext.onRenderFinish(jsCard)
            }
        } catch (e: Throwable) {
            DslRenderErrorMonitor.track(
                renderer.template.name, renderer.template.version,
                -1060, "DSL View attach异常：${e.message}",
                e
            )
            // Outside debug the exception is swallowed after tracking, so an attach failure does
            // not reach the view system.
            if (XYCanvas.get().isDebug) {
                throw e
            }
        }
    }

    @TryCatchReviewed
    override fun onViewDetachedFromWindow(v: View) {
        try {
            Logger.logDebug("DSLRenderer", filterMode = LogFilterMode.TEST_ONLY) {
                "onViewDetachedFromWindow rootComponent=${componentTree.hashCode()} " +
                        "isRootComponent=${componentTree.isRootComponent}"
            }
            // The same root-versus-tree choice as on attach, so each target gets paired attach and
            // detach calls.
            if (renderer.rootComponent?.view == view) {
                renderer.rootComponent?.onDetached()
            } else {
                componentTree.onDetached()
            }
        } catch (e: Throwable) {
            DslRenderErrorMonitor.track(
                renderer.template.name, renderer.template.version,
                -1059, "DSL View detach异常：${e.message}",
                e
            )
            if (XYCanvas.get().isDebug) {
                throw e
            }
        }
    }
}
