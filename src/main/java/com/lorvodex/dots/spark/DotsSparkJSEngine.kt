/*
 * Sends an action with JSON params to a JS spark node and returns its answer, keeping one node per
 * module name. callSparkMethod gets the node from getOrCreateSparkNode, which checks the node map,
 * then the template cache, then loads the template by name and caches it. The node is built on the
 * main thread. The call then suspends until the node's callback answers or the timeout ends.
 */
package com.lorvodex.dots.spark

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.dots.api.DotsSparkModule
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkEngineConfig
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.core.XYSparkTemplateManager
import com.lorvodex.xyspark.data.XYSparkTemplate
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object DotsSparkJSEngine : DotsSparkModule {

    /**
     * Nodes are added here once built and never removed, so later calls with the same name reuse
     * them.
     */
    private val nodes = ConcurrentHashMap<String, XYSparkNode>()
    private val sparkEngine by lazy {
        XYSparkEngine(
            XYCanvas.get().appContext, XYSparkEngineConfig.createBuilder().setBiz("search").setModuleName("dots").build()
        )
    }

    private suspend fun getOrCreateSparkNode(sparkModuleName: String): XYSparkNode? {
        nodes[sparkModuleName]?.let { return it }

        var sparkTemplate: XYSparkTemplate? =
            DotsSparkTemplateCache.getTemplate(sparkModuleName)

        if (sparkTemplate == null) {
            sparkTemplate = XYSparkTemplateManager.loadTemplate(
                XYSparkTemplateInfo(
                    name = sparkModuleName,
                    type = "DSL"
                ), biz = "search"
            )

            sparkTemplate?.let {
                DotsSparkTemplateCache.putTemplate(sparkModuleName, it)
            }
        }

        // With no template, null is returned, and callSparkMethod returns null without sending
        // anything.
        return sparkTemplate?.let {
            withContext(Dispatchers.Main) {
                // Checked again on the main thread, since two callers can both miss the first
                // lookup; the second one then reuses the first one's node.
                nodes[sparkModuleName] ?: sparkEngine.newNode(
                    XYCanvas.get().appContext, it
                ).also { node ->
                    nodes[sparkModuleName] = node
                }
            }
        }
    }

    override suspend fun callSparkMethod(moduleName: String, action: String, params: JSONObject): Any? {
        val node = getOrCreateSparkNode(moduleName)
        return node?.let { sparkNode ->
            // Wait at most one second for the JS side to answer.
            withTimeout(1000) {
                // If no answer comes in time, withTimeout throws TimeoutCancellationException
                // instead of returning null.
                suspendCancellableCoroutine { continuation ->
                    sparkNode.sendJSMessage2(action, params) { result ->
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                }
            }
        }
    }
}
