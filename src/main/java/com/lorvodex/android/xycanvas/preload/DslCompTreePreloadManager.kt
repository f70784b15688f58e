/*
 * Keeps pools of prebuilt component trees, keyed by template name, version and data id, so a tree
 * built ahead of time can be handed out instead of being built on demand. preLoadComponentTree
 * checks its preconditions and that the key's pool is empty, then submits a PreLoadCompTreeTask to
 * LightExecutor, which builds the tree and inserts it at the head of the pool.
 * recycleComponentTree resets a used tree and appends it to the tail. Callers take the head with
 * pollComponentTreeCache or look at it with peekComponentTreeCache. Per-template data id sets let
 * clearComponentTreeCache find a template's keys, and per-key counters stop one key from being
 * built twice at once.
 */
package com.lorvodex.android.xycanvas.preload

import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.ComponentTreeCreator
import com.lorvodex.android.xycanvas.internal.RendererComponentFactory
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.render.CanvasViewFactory
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DummyDslTracker
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.midenor.android.dsl.jsengine.log.Logger
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * @desc: DSLComponentTree 预加载 & 复用，缓存池管理
 */
class DslCompTreePreloadManager {

    companion object {
        private const val TAG = "DslCompTreePreloadManager"
    }

    /**
     * Maps each cache key to its pool; index 0 is the tree handed out next.
     */
    private val componentTreeCache = ConcurrentHashMap<String, LinkedList<ComponentTree<*>>>()

    /**
     * Template name to every data id ever pooled for it, so clearComponentTreeCache can rebuild
     * that template's keys.
     */
    private val templateDataIdMap = ConcurrentHashMap<String, HashSet<String>>()

    /**
     * Cache key to the number of builds in progress; PreLoadCompTreeTask reads and changes it only
     * while holding this map's monitor.
     */
    private val loadingCompMap = ConcurrentHashMap<String, AtomicInteger>()

    /**
     * Per-template pool limits, filled from DslExpUtils only when the map is empty.
     */
    private val preloadMaxCountMap = ConcurrentHashMap<String, Int>()

    /**
     * Creates and stores an empty list on first access, so lookups never return null; synchronized
     * so two threads cannot store different lists for one key.
     */
    @Synchronized
    private fun getCacheList(cacheKey: String): LinkedList<ComponentTree<*>> {
        var cacheList = componentTreeCache[cacheKey]
        if (cacheList == null) {
            cacheList = LinkedList()
            componentTreeCache[cacheKey] = cacheList
        }
        return cacheList
    }

    /**
     * A template with no configured entry is read through safeToInt with 1 as the fallback
     * argument.
     */
    private fun getCacheMaxCount(templateName: String): Int {
        if (preloadMaxCountMap.isEmpty()) {
            preloadMaxCountMap.putAll(DslExpUtils.getCompTreePreloadCount())
        }
        return preloadMaxCountMap[templateName].safeToInt(1)
    }

    /**
     * Not synchronized itself; its callers here, addToPool and clearComponentTreeCache, hold the
     * manager lock.
     */
    private fun getDataIdSet(templateName: String): HashSet<String> {
        var dataIdSet = templateDataIdMap[templateName]
        if (dataIdSet == null) {
            dataIdSet = HashSet()
            templateDataIdMap[templateName] = dataIdSet
        }
        return dataIdSet
    }

    /**
     * Walks the tree depth-first, calling onViewRemoved on each parent before its children.
     */
    private fun resetComponent(component: Component<out View>) {
        component.onViewRemoved()
        if (component is ComponentTree<*>) {
            for (childComponent in component.children) {
                resetComponent(childComponent)
            }
        }
    }

    @Synchronized
    fun addToPool(
        template: Template,
        dataId: String,
        compTree: ComponentTree<*>,
        insertToHeader: Boolean
    ) {
        val cacheKey = getCacheKey(template, dataId)
        val cacheList = getCacheList(cacheKey)
        if (insertToHeader) {
            cacheList.add(0, compTree)
        } else {
            cacheList.add(cacheList.size, compTree)
        }
        getDataIdSet(template.name).add(dataId)

        val maxCount = getCacheMaxCount(template.name)
        // Trims the tail down to maxCount. Example: maxCount 1 and two trees after the add gives i
        // from 1 down to 1, so index 1 is removed. A head insert keeps the new tree; an append
        // drops it.
        if (cacheList.size > maxCount && maxCount <= (cacheList.size - 1)) {
            for (i in (cacheList.size - 1) downTo maxCount) {
                Logger.logDebug(TAG) { "缓存个数超限，移除index=$i" }
                cacheList.removeAt(i)
            }
        }
    }

    /**
     * 销毁旧模板缓存
     */
    @Synchronized
    fun clearComponentTreeCache(template: Template) {
        // Dropping the limit entry means a later lookup for this template reads through
        // safeToInt's fallback unless the map is empty and gets refilled.
        preloadMaxCountMap.remove(template.name)
        // Keys are rebuilt with this template's version, so only pools for that version are
        // removed.
        getDataIdSet(template.name).forEach {
            val key = getCacheKey(template, it)
            componentTreeCache.remove(key)
            loadingCompMap.remove(key)
        }
        templateDataIdMap.remove(template.name)
    }

    @Synchronized
    fun peekComponentTreeCache(template: Template, dataId: String): ComponentTree<*>? {
        val cacheList = getCacheList(getCacheKey(template, dataId))
        if (cacheList.isEmpty()) {
            Logger.logDebug(TAG) { "peekComponentTreeCache size=0" }
            return null
        }
        // Returns the head without removing it, so the tree stays pooled.
        return cacheList.peek()
    }

    @Synchronized
    fun pollComponentTreeCache(template: Template, dataId: String): ComponentTree<*>? {
        val cacheList = getCacheList(getCacheKey(template, dataId))
        if (cacheList.isEmpty()) {
            Logger.logDebug(TAG) { "getComponentTreeCache size=0" }
            return null
        }
        // Takes the head, so freshly preloaded trees, inserted at index 0, are served before
        // recycled ones appended at the tail.
        return cacheList.removeAt(0)
    }

    @TryCatchReviewed
    fun preLoadComponentTree(
        bizName: String,
        templateName: String,
        factory: Component.Factory,
        dataId: String,
        data: Any
    ) {
        // Any Throwable is caught and logged, so a failed preload never reaches the caller.
        try {
            if (!XYCanvas.hasInitialized()) {
                SentryLogcatAdapter.e("DslPreLoad:", "zkw preLoadComponentTree 预热失败，dsl未初始化")
                return
            }
            val application = XYCanvas.get().appContext.applicationContext as? Application
            if (application == null) {
                Logger.logError(TAG) { "preLoadComponentTree applicationContext == null!" }
                return
            }
            if (dataId.isEmpty()) {
                Logger.logError(TAG) { "preLoadComponentTree预热失败|$templateName dataId == null!" }
                return
            }

            if (DslExpUtils.disableCompTreeCache(templateName)) {
                Logger.logError(TAG) { "preLoadComponentTree预热失败｜$templateName disableCompTreeCache" }
                return
            }

            if (!XYCanvas.get().getTemplateManager().hasTemplate(templateName)) {
                Logger.logError(TAG) { "preLoadComponentTree预热失败｜$templateName template is null" }
                return
            }
            // blockingGet blocks the calling thread until the local template has loaded.
            val template = XYCanvas.get().getTemplateManager().loadLocalTemplate(templateName).blockingGet()

            val key = getCacheKey(template, dataId)
            // Creates an empty pool for the key as a side effect. This check is not under the
            // loading lock; duplicate submissions are filtered later in run.
            val hasCache = getCacheList(key).size > 0
            if (hasCache) {
                Logger.logDebug(TAG) { "preLoadComponentTree not need｜$key cache exist" }
                return
            }
            Logger.logDebug(TAG) { "Dsl ComponentTree提交预热｜$key" }
            LightExecutor.execute(
                "DslPreLoadComponentTree",
                PreLoadCompTreeTask(
                    this,
                    application,
                    bizName,
                    template,
                    factory,
                    dataId,
                    data
                )
            )
        } catch (e: Throwable) {
            Logger.logError("DslPreLoad:", e) { "preLoadComponentTree执行异常|${templateName}_${dataId}｜${e.message}" }
        }
    }

    /**
     * The tree is reset before pooling and appended at the tail, keyed by its own dataId.
     */
    fun recycleComponentTree(template: Template, componentTree: ComponentTree<out ViewGroup>) {
        resetComponent(componentTree)
        addToPool(template, componentTree.dataId, componentTree, false)
    }

    class PreLoadCompTreeTask(
        manager: DslCompTreePreloadManager,
        private val appContext: Application,
        private val bizName: String,
        private val template: Template,
        private val templateComponentFactory: Component.Factory = CanvasViewFactory(mapOf()),
        private val dataId: String,
        private val data: Any,

        ) : Runnable {
        /**
         * Held weakly so a queued task does not keep the manager alive; run quits if it has been
         * collected.
         */
        private val managerRef: WeakReference<DslCompTreePreloadManager> = WeakReference(manager)

        /**
         * Built lazily on first use, which happens on the executor thread inside
         * cacheComponentTree.
         */
        private val componentFactory: Component.Factory by lazy {
            RendererComponentFactory(XYCanvas.get().getViewFactory(), templateComponentFactory)
        }

        @Throws(IOException::class, NoSuchAlgorithmException::class)
        private fun cacheComponentTree(manager: DslCompTreePreloadManager) {
            val canvasContext = XYCanvas.get().makeContext(
                appContext, componentFactory, DummyDslTracker, template, bizName
            )
            // Both flags are set on the context before ComponentTreeCreator uses it.
            canvasContext.isRemoveCanvasNode = true
            canvasContext.isEnableViewPreCreate = true
            val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
            val componentTree = ComponentTreeCreator(
                canvasContext, componentFactory, null, null, "from_pre_load"
            ).createComponentWithData(templateInfo, data, dataId)

            // Inserted at the head, so a fresh tree is the next one polled.
            manager.addToPool(template, dataId, componentTree, true)
        }

        @TryCatchReviewed
        override fun run() {
            try {
                val manager = managerRef.get() ?: return
                val cacheKey = manager.getCacheKey(template, dataId)
                // Check and increment share one lock, so only one task per key builds; any other
                // task for that key returns early.
                synchronized(manager.loadingCompMap) {
                    var count = manager.loadingCompMap[cacheKey]
                    if (count == null) {
                        count = AtomicInteger(0)
                        manager.loadingCompMap[cacheKey] = count
                    }

                    if (count.get() > 0) {
                        Logger.logDebug(TAG) { "componentTree正在预加载中｜$cacheKey" }
                        return
                    }
                    count.incrementAndGet()
                }

                try {
                    cacheComponentTree(manager)
                } finally {
                    // Runs even when building throws, so a failed build does not block later
                    // preloads of the key; the safe call covers an entry removed by
                    // clearComponentTreeCache meanwhile.
                    synchronized(manager.loadingCompMap) {
                        manager.loadingCompMap[cacheKey]?.decrementAndGet()
                    }
                }

                Logger.logDebug(TAG) { "Dsl ComponentTree预热成功｜$cacheKey" }
            } catch (e: Throwable) {
                Logger.logError("DslPreLoad:", e) { "PreLoadCompTreeTask执行异常|${template.name}_${template.version}_${dataId}｜${e.message}" }
            }
        }
    }

    /**
     * Example: template name "card", version 3 and dataId "42" give "card_3_42".
     */
    private fun getCacheKey(template: Template, dataId: String): String {
        return "${template.name}_${template.version}_${dataId}"
    }
}
