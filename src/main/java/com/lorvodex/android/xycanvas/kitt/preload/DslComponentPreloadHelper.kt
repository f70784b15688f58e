/*
 * Builds component trees for a template and its data on a background executor and keeps them in a
 * map keyed by template name, version and data id. preloadComponentTree queues a
 * ComponentPreloadTask, and the task resolves the template, skips keys that are already cached,
 * builds the tree and stores it only when it is a DslComponent. Callers then read an entry with
 * getComponentCache or take it out with removeComponentCache, which use the same key format.
 */
package com.lorvodex.android.xycanvas.kitt.preload

import android.app.Activity
import android.view.View
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.ComponentTreeCreator
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DummyDslTracker
import com.lorvodex.utils.async.LightExecutor
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.concurrent.ConcurrentHashMap

class DslComponentPreloadHelper {

    inner class ComponentPreloadTask(
        val activity: Activity,
        val templateName: String,
        val data: Any,
        val dataId: String,
        private val dslTemplate: Template? = null
    ) : Runnable {
        override fun run() {
            try {
                if (!XYCanvas.hasInitialized()) {
                    return
                }
                if (DslExpUtils.disableEnginePreloadComponent()) {
                    return
                }
                // A template passed in by the caller is used first; otherwise the local template
                // is loaded with blockingGet on the executor thread, and a missing template ends
                // the task.
                val template = dslTemplate ?: (if (XYCanvas.get().getTemplateManager().hasTemplate(templateName)) {
                    XYCanvas.get().getTemplateManager().loadLocalTemplate(templateName).blockingGet() as Template?
                } else {
                    null
                }) ?: return
                // The key uses the resolved template's name and version, so a new version of the
                // same template gets a separate entry.
                if (compTreeCache[getCacheKey(template.name, template.version, dataId)] != null) {
                    return
                }
                val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
                val templateContext = XYCanvas.get().makeContext(
                    activity,
                    XYCanvas.get().getViewFactory(),
                    DummyDslTracker,
                    template,
                    template.`package`?.bizName ?: ""
                )
                templateContext.isRemoveCanvasNode = true
                val comp = ComponentTreeCreator(
                    templateContext, componentFactory = XYCanvas.get().getViewFactory(), fromType = ComponentTreeCreator.FROM_PRE_LOAD
                ).createComponentWithData(templateInfo, data, dataId)
                val key = getCacheKey(template.name, template.version, dataId)
                // A result of any other type is dropped, so getComponentCache keeps returning null
                // for this key.
                if (comp is DslComponent<*>) {
                    compTreeCache[key] = comp as DslComponent<View>
                }
                Logger.logInfo("DslComponentPreloadHelper") {
                    "DslEngine预创建Component完成：key=$key"
                }
            } catch (e: Throwable) {
                // Any failure is only logged, and the cache is not changed.
                Logger.logError("DslComponentPreloadHelper", e) {
                    "DslEngine预创建Component失败:${e.message}"
                }
            }
        }
    }

    private val compTreeCache = ConcurrentHashMap<String, DslComponent<View>>()

    /**
     * For example, name "card", version "2" and dataId "42" give "card_2_42".
     */
    fun getCacheKey(name: String, version: String, dataId: String): String {
        return name + "_" + version + "_" + dataId
    }

    /**
     * This read does not remove the entry, so repeated calls return the same instance.
     */
    fun getComponentCache(template: Template, dataId: String): DslComponent<View>? {
        val key = getCacheKey(template.name, template.version, dataId)
        return compTreeCache[key]
    }

    fun preloadComponentTree(
        activity: Activity,
        templateName: String,
        data: Any,
        dataId: String,
        dslTemplate: Template? = null
    ) {
        // This returns at once, and the tree appears in the cache later, so a getComponentCache
        // call made straight after may still return null.
        LightExecutor.execute(
            "dsl_preload_component",
            ComponentPreloadTask(activity, templateName, data, dataId, dslTemplate)
        )
    }

    /**
     * After removal, a later preload with the same key can build and cache a new tree.
     */
    fun removeComponentCache(template: Template, dataId: String): DslComponent<View>? {
        val key = getCacheKey(template.name, template.version, dataId)
        return compTreeCache.remove(key)
    }
}
