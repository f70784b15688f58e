/*
 * Relays DslRenderer's render result back to an XYSparkNode. On failure it closes the APM DSL
 * stage with RENDER_DSL_RENDER_FAIL, shows a plugin error view when plugins are enabled, and then
 * notifies the node's own render callback. On success it closes the download and render stages,
 * notifies the optional success callback and the plugins, and then relays to the node. The node's
 * renderCallback runs last inside runCatching, so an exception it throws is only logged.
 */
package com.lorvodex.xyspark.core

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.xyspark.apm.XYSparkError
import com.lorvodex.xyspark.data.ISparkItemModel
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback
import com.lorvodex.xyspark.manager.XYSparkSwitchManager
import com.lorvodex.xyspark.utils.defaultLog

class RenderAwaitCallback(
        private val callback: APMStageCallback,
        private val node: XYSparkNode,
        private val model: ISparkItemModel,
        private val successCallback: XYSparkRenderSuccessCallback? ) : DslRenderer.RenderCallback {

    override fun onRenderFailure(throwable: Throwable) {
        callback.onDSLRenderEnd(XYSparkError.RENDER_DSL_RENDER_FAIL)
        defaultLog.logError("XYSparkNode",
                "dsl render fail from [DslRenderer.RenderCallback] when invoke renderKittAwait(${node.gson.toJson(model)})")
        if (XYSparkSwitchManager.instance.isSparkPluginEnabled) {
            // The error view is appended to the node's root container. Nothing is added when the
            // engine is null, the container is null, or the engine returns no view.
            node.engine?.createPluginErrorView(throwable, model)?.also {
                node.rootContainer?.addView(it)
            }
        }
        runCatching {
            node.renderCallback?.onRenderFailure(throwable)
        }.exceptionOrNull()?.also {
            defaultLog.logErrorWithThrowable("XYSparkNode", "mRenderCallback.onRenderFailure throw", it)
        }
    }

    override fun onRenderSuccess(tree: ComponentTree<out ViewGroup>) {
        callback.onDownloadEnd()
        callback.onRenderSuccess(model)
        successCallback?.onNodeRendered(node, false)
        if (XYSparkSwitchManager.instance.isSparkPluginEnabled) {
            node.engine?.notifyPluginsNodeRendered(node, model)
        }
        runCatching {
            node.renderCallback?.onRenderSuccess(tree)
        }.exceptionOrNull()?.also {
            defaultLog.logErrorWithThrowable("XYSparkNode", "mRenderCallback.onRenderSuccess throw", it)
        }
    }
}
