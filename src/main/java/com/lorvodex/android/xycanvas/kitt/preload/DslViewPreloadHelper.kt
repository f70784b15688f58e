/*
 * Builds Android views ahead of time from a template's node tree on a thread pool the caller
 * supplies, and pools them by node type string. preloadTemplate raises a counter and queues a
 * PreloadTask. The task loads the template and walks its node map recursively, creating a view for
 * each node of a built-in type or through the customViewPreload callback for other types, and
 * appends it to a deque for that type. getView later hands these out oldest first, and returns
 * null when the type has no views left.
 */
package com.lorvodex.android.xycanvas.kitt.preload

import android.app.Activity
import android.view.View
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.kitt.view.DslFrameLayoutView
import com.lorvodex.android.xycanvas.kitt.view.DslLinearLayoutView
import com.lorvodex.android.xycanvas.kitt.view.DslTextView
import com.lorvodex.android.xycanvas.kitt.view.DslView
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.widget.CanvasImageView
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class DslViewPreloadHelper {

    inner class PreloadTask(
        val activity: Activity, val templateName: String, val count: Int,
        val customViewPreload: ((type: String) -> View?)?
    ) : Runnable {
        @TryCatchReviewed
        override fun run() {
            try {
                if (!DslExpUtils.enginePreloadView()) {
                    return
                }
                val template =
                    (if (XYCanvas.get().getTemplateManager().hasTemplate(templateName))
                        XYCanvas.get().getTemplateManager().loadLocalTemplate(templateName).blockingGet() as Template? else null) ?: return
                val globalData = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
                // An empty raw map creates no views, but completion is still logged.
                if (globalData.rawMap.isNotEmpty()) {
                    // The whole tree is built count times, so count 2 puts two views of each node
                    // into the pools.
                    for (x in 0 until count) {
                        createView(activity, globalData.rawMap as Map<String, Any?>, template)
                    }
                }
                Logger.logInfo("DslViewPreloadHelper") { "DslEngine预创建view完成，${template.name}_${template.version}" }
            } catch (e: Throwable) {
                Logger.logError("DslViewPreloadHelper", e) { "DslEngine预创建view失败:${e.message}" }
            }
            // This runs after success or a caught failure; the early returns above leave run
            // before reaching it, so they do not decrement.
            countFlag.decrementAndGet()
        }

        @TryCatchReviewed
        private fun createView(
            activity: Activity,
            rawMap: Map<String, Any?>,
            template: Template
        ) {
            // The type string chooses which view is built and is also the pool key that getView
            // looks up.
            val type = rawMap["type"].safeToString()
            try {
                val view: View? = when (type) {
                    "View" -> DslView(activity)
                    "FrameLayout" -> DslFrameLayoutView(activity)
                    "LinearLayout" -> DslLinearLayoutView(activity)
                    "TextView" -> DslTextView(activity)
                    "ImageView" -> CanvasImageView(activity)
                    "TokenTextView" -> TextTokenCustomView(activity)
                    else -> customViewPreload?.invoke(type)
                }
                // When the callback returns null, nothing is cached for that type.
                if (view != null) {
                    // putIfAbsent creates the deque first, so tasks running at the same time add
                    // to one shared deque per type.
                    viewCache.putIfAbsent(type, ConcurrentLinkedDeque())
                    viewCache[type]?.add(view)
                }
            } catch (e: Throwable) {
                Logger.logError("DslViewPreloadHelper", e) { "DslEngine create view失败:${e.message}" }
            }

            // Children of a foreach node are preloaded as many times as the template configures (default 3)
            val forEach = (rawMap["attributes"] as? Map<String, Any?>)?.get("foreach_data") != null
            // For example, a foreach node tagged "item" with viewPreload {"item": 5} builds its
            // children five times.
            val repeatCount = if (forEach) {
                template.`package`?.viewPreload?.get(rawMap["tag"].safeToString())
                    .safeToInt(3)
            } else {
                1
            }

            for (x in 0 until repeatCount) {
                // A node with no children list returns here, which also ends the remaining
                // repeats.
                val children = rawMap["children"] as? List<*> ?: return
                if (children.isNotEmpty()) {
                    children.forEach {
                        (it as? Map<String, Any?>)?.let { child ->
                            createView(activity, child, template)
                        }
                    }
                }
            }
        }
    }

    /**
     * This map is shared by every task; each node type string maps to a FIFO queue of views
     * waiting to be used.
     */
    private val viewCache = ConcurrentHashMap<String, ConcurrentLinkedDeque<View>>()
    private val countFlag = AtomicInteger(0)

    /**
     * Each pooled view is handed out once and removed from the pool.
     */
    fun getView(type: String): View? {
        val deque = viewCache[type]
        return if (!deque.isNullOrEmpty()) deque.removeFirst() else null
    }

    fun preloadTemplate(
        activity: Activity,
        templateName: String,
        preloadCount: Int,
        poolExecutor: ThreadPoolExecutor,
        customViewPreload: ((type: String) -> View?)?
    ) {
        // The counter stops rising at 20, but the task is still queued.
        if (countFlag.get() < 20) {
            countFlag.incrementAndGet()
        }
        poolExecutor.execute(PreloadTask(activity, templateName, preloadCount, customViewPreload))
    }
}
