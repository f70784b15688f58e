/*
 * Implements the component-tree cache by forwarding preload, peek and poll calls to one
 * DslCompTreePreloadManager owned by this instance, and guards clearing with a one-way destroy
 * flag. Every method first asks PatchProxy whether the call is supported elsewhere. If it is, that
 * result (or nothing, for void methods) is returned and the rest of the method is skipped.
 * Clearing is the only path here that catches errors: it logs any Throwable with the template name
 * and version instead of letting it escape.
 */
package com.lorvodex.android.xycanvas.preload

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

class DslPreloadCacheProvider : DslCacheProvider {

    /**
     * Becomes true on the first clearCache call that gets past the PatchProxy check and is never
     * reset. After that, later clears are skipped whenever preloadDestroyFlag() returns true.
     */
    private var isDestroy = false
    private val compTreePreloadManager = DslCompTreePreloadManager()

    companion object {

        const val TAG = "DslPreloadCacheProvider"
    }

    @TryCatchReviewed
    override fun clearCache(template: Template) {
        if (PatchProxy.proxyVoid1Para(
                template,
                this,
                DslPreloadCacheProvider::class.java,
                80237
            )
        ) {
            return
        }
        try {
            // With the destroy flag on, only the first clear takes effect
            if (isDestroy && DslExpUtils.preloadDestroyFlag()) {
                return
            }
            // Set before clearing, so a clear that throws, or is turned off by
            // disableClearCache(), still counts as the first clear for the early return above.
            isDestroy = true

            if (!DslExpUtils.disableClearCache()) {
                compTreePreloadManager.clearComponentTreeCache(template)
            }
        } catch (t: Throwable) {
            Logger.logError(TAG, t) {
                "clearCache执行异常|" + "${template.name}_${template.version}｜${t.message}"
            }
        }
    }

    override fun peekComponentTreeCache(template: Template, dataId: String): ComponentTree<*>? {
        val patchProxyResult = PatchProxy.proxy2Para(
            template,
            dataId,
            this,
            DslPreloadCacheProvider::class.java,
            80236
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ComponentTree<*>?
        }
        return compTreePreloadManager.peekComponentTreeCache(template, dataId)
    }

    /**
     * Peek and poll differ only in which manager method they call; the provider adds no logic of
     * its own beyond the PatchProxy check.
     */
    override fun pollComponentTreeCache(template: Template, dataId: String): ComponentTree<*>? {
        val patchProxyResult = PatchProxy.proxy2Para(
            template,
            dataId,
            this,
            DslPreloadCacheProvider::class.java,
            80235
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ComponentTree<*>?
        }
        return compTreePreloadManager.pollComponentTreeCache(template, dataId)
    }

    override fun preLoadComponentTree(
        bizName: String,
        templateName: String,
        componentFactory: Component.Factory,
        dataId: String,
        data: Any
    ) {
        if (PatchProxy.proxyVoid5Para(
                bizName,
                templateName,
                componentFactory,
                dataId,
                data,
                this,
                DslPreloadCacheProvider::class.java,
                80234
            )
        ) {
            return
        }
        compTreePreloadManager.preLoadComponentTree(bizName, templateName, componentFactory, dataId, data)
    }

}
