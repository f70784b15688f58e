/*
 * Pre-creates the Android views of DSL templates off the calling thread and pools them, so a later
 * render can take a ready map from node id to view. The public preload methods check that XYCanvas
 * is initialized and queue PreLoadTask runnables. Each task loads the local template, checks how
 * full the pool is and how many builds are in flight, walks the template's node tree creating
 * views, and appends the resulting map to the pool. Callers take maps from the head of the pool
 * through getViewFromCache or getViewCacheByAutoFill; the latter also queues a refill when the
 * pool runs low. The pool lists and per-name limits are guarded by the object's monitor, the
 * in-flight counters by synchronizing on loadingTemplateMap, and clearCache drops all three
 * entries for a template.
 */
package com.lorvodex.android.xycanvas

import android.app.Application
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.kitt.view.DslFrameLayoutView
import com.lorvodex.android.xycanvas.kitt.view.DslLinearLayoutView
import com.lorvodex.android.xycanvas.kitt.view.DslTextView
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DummyDslTracker
import com.lorvodex.android.xycanvas.utils.getAndCacheTemplatePackage
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.widget.CanvasImageView
import com.lorvodex.android.xycanvas.widget.CanvasYogaLayout
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaNodeFactory
import com.midenor.android.dsl.jsengine.log.Logger
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.util.ConcurrentModificationException
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

object DslPreLoadManager {

    private val templateCacheMap = ConcurrentHashMap<String, LinkedList<HashMap<String, DslViewCacheEntity>>>()
    /**
     * Per cache key, the number of preload builds now running. runTemplate increments it before
     * building and decrements it after, both under synchronized(loadingTemplateMap), so that
     * concurrent builds stay within maxCacheCount.
     */
    private val loadingTemplateMap = ConcurrentHashMap<String, AtomicInteger>()

    /**
     * Pool size limit per template name, shared by all versions. It is filled lazily from the
     * experiment config, or overwritten by a caller-supplied count in PreLoadTask.
     */
    private val templatePreloadMaxCountMap = ConcurrentHashMap<String, Int>()

    /**
     * Names whose business custom components may be pre-created. preLoadTemplate adds to it under
     * the object's monitor, and templatePreloadReal reads it under the same monitor.
     */
    private val customCompPreloadTemplateSet = hashSetOf("shop_goods_card", "shopping_map", "shopping_live")

    /**
     * One pre-created node. yogaNode stays null for the TextView, ImageView, TokenTextView,
     * FrameLayout and LinearLayout types in createCacheWrapper.
     */
    class DslViewCacheEntity(
        val dslView: View,
        val yogaNode: YogaNode? = null,
    )

    /**
     * isOnce true makes one build attempt per template; false repeats up to the limit. A non-null
     * bizPreloadCnt is used as the limit and also stored in templatePreloadMaxCountMap, so later
     * trimming in addToPool uses the same value.
     */
    class PreLoadTask(
        val appContext: Application,
        private val templateNames: List<String>,
        private val isOnce: Boolean,
        private val bizPreloadCnt: Int? = null,
    ) : Runnable {

        @TryCatchReviewed
        override fun run() {
            try {
                // Global switch: ends the whole task before any template is touched.
                if (DslExpUtils.disableDslPreloadTask()) {
                    return
                }
                templateNames.forEach { templateName ->
                    if (DslExpUtils.disableViewCache(templateName)) {
                        Logger.logError("DslPreLoad:") { "preLoadTemplate预热失败 templateName=${templateName} disableViewCache!" }
                        return@forEach
                    }

                    //获取缓存池最大个数
                    val cacheMaxCount = bizPreloadCnt?.also { templatePreloadMaxCountMap[templateName] = it }
                        ?: getCacheMaxCount(templateName)

                    // Example: bizPreloadCnt = 0 is non-null, so 0 is stored as the limit and this
                    // branch logs and builds nothing. A zero or negative limit skips only this
                    // template and does not end the loop.
                    if (cacheMaxCount <= 0) {
                        //这里不允许返回，避免阻断后续模版预热
                        Logger.logError("DslPreLoad:") { "PreLoadTask template=$templateName 预热失败cacheMaxCount=$cacheMaxCount" }
                    } else {
                        // Each runTemplate call re-checks the pool. With a limit of 3 and 2
                        // entries already pooled, the first call builds one, and the next two find
                        // the pool full and return.
                        if (!isOnce) {
                            //总是执行maxCacheCount次，在maxCacheCount小的时候，能保证尽可能都执行maxCacheCount次
                            repeat(cacheMaxCount) {
                                runTemplate(templateName, cacheMaxCount)
                            }
                        } else {
                            runTemplate(templateName, cacheMaxCount)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Debug builds rethrow so the failure is visible. Otherwise it is only logged, and
                // any templates left in this task's list are not processed, because the catch sits
                // outside forEach.
                if (XYCanvas.get().isDebug) {
                    throw e
                }
                Logger.logError("PreLoadTask") { "DSL PreLoadTask异常:error=${e.message}" }
            }
        }

        @TryCatchReviewed
        private fun runTemplate(templateName: String, maxCacheCount: Int) {
            var template: Template? = null
            Logger.logInfo("DslPreLoad:") { "Dsl开始预热｜$templateName" }
            try {
                val templateManager = XYCanvas.get().getTemplateManager()
                // blockingGet blocks this worker thread until the local template loads. A name
                // that hasTemplate does not know yields null and is logged below.
                val templateRecord = if (templateManager.hasTemplate(templateName)) {
                    XYCanvas.get().getTemplateManager().loadLocalTemplate(templateName).blockingGet()
                } else {
                    null
                }

                template = templateRecord

                if (template == null) {
                    Logger.logError("DslPreLoad:") { "Dsl预热template加载失败｜$templateName" }
                    return
                }

                val tmpTemplate = template!!
                //检查缓存池是否已满
                val cacheList = getCacheList(tmpTemplate)
                // Counts only finished entries. Builds still in progress are limited separately by
                // the counter below.
                if (cacheList.size >= maxCacheCount) {
                    Logger.logInfo("DslPreLoad:") { "Dsl预热个数超限，无需预热｜$templateName|当前size=${cacheList.size}|maxCacheCount=$maxCacheCount" }
                    return
                }

                val cacheKey = getCacheKey(tmpTemplate)
                //检查是否已经在预热中了
                synchronized(loadingTemplateMap) {
                    // Get-or-create, check and increment run in one synchronized block, so two
                    // workers cannot both pass the limit. Example: maxCacheCount = 2 and two
                    // builds already running means the counter is 2, so this call returns.
                    var loadingCounter = loadingTemplateMap[cacheKey]
                    if (loadingCounter == null) {
                        loadingCounter = AtomicInteger(0)
                        loadingTemplateMap[cacheKey] = loadingCounter
                    }
                    if (loadingCounter.get() >= maxCacheCount) {
                        Logger.logInfo("DslPreLoad:") { "模版正在预加载中｜${tmpTemplate.name}_${tmpTemplate.version}|maxCacheCount=$maxCacheCount" }
                        return
                    }
                    loadingCounter.incrementAndGet()
                }

                // Builds one tree and, on success, appends it to the pool, where addToPool trims
                // anything over the limit.
                val result = templatePreloadReal(tmpTemplate)
                if (result) {
                    Logger.logInfo("DslPreLoad:") { "Dsl预热完成｜${tmpTemplate.name}_${tmpTemplate.version}" }
                } else {
                    Logger.logInfo("DslPreLoad:") { "Dsl预热失败｜${tmpTemplate.name}_${tmpTemplate.version}" }
                }
                // Releases the slot. If clearViewCache removed the counter meanwhile, the safe
                // call makes this a no-op.
                synchronized(loadingTemplateMap) {
                    loadingTemplateMap[cacheKey]?.decrementAndGet()
                }
            } catch (e: Throwable) {
                Logger.logError("DslPreLoad:", e) { "PreLoadTask执行异常|${template?.name}_${template?.version}｜${e.message}" }
            }
        }

        @TryCatchReviewed
        private fun templatePreloadReal(template: Template): Boolean {
            try {
                // rawMap is the root node of the parsed template. An empty map means nothing is
                // built and false is returned.
                TemplateLoadHelper.instance.fetchTemplateInfo(template, null).let { templateInfo ->
                    if (templateInfo.rawMap.isNotEmpty()) {
                        val cacheMap = hashMapOf<String, DslViewCacheEntity>()
                        (templateInfo.rawMap as? Map<String, Any?>)?.let {
                            // Custom component pre-creation needs both the experiment flag and the
                            // name in customCompPreloadTemplateSet. The set is read under the same
                            // monitor that preLoadTemplate writes it under.
                            val canPreCreate =
                                DslExpUtils.enableCustomCompPreCreate(template) && synchronized(DslPreLoadManager) { customCompPreloadTemplateSet.contains(template.name) }
                            createCacheWrapper(template, appContext, it, cacheMap, canPreCreate)
                        }
                        // A tree with no created views is not pooled. insertToHead = false appends
                        // at the tail.
                        if (cacheMap.isNotEmpty()) {
                            addToPool(template, cacheMap, false)
                            return true
                        }
                    }
                }
            } catch (e: ConcurrentModificationException) {
                // Both catches log the failure and fall through to return false, so runTemplate
                // still decrements its counter.
                Logger.logError("DslPreLoad:", e) { "templatePreloadReal执行异常|${template.name}_${template.version}｜${e.message}" }
            } catch (e: Throwable) {
                Logger.logError("DslPreLoad:", e) { "templatePreloadReal执行异常|${template.name}_${template.version}｜${e.message}" }
            }
            return false
        }

    }

    // 超出最大缓存个数时，从末尾移除多余的
    @Synchronized
    private fun addToPool(
        template: Template,
        cacheWrapper: HashMap<String, DslViewCacheEntity>,
        insertToHead: Boolean,
    ) {
        // The limit is read again here, so a bizPreloadCnt stored earlier applies. Example: limit
        // 2, list of 2, append at tail, size 3; the loop runs i = 2 downTo 2 and removes the entry
        // just appended. With insertToHead it removes the old tail instead.
        val list = getCacheList(template)
        if (insertToHead){
            list.add(0, cacheWrapper)
        } else {
            list.add(list.size, cacheWrapper)
        }
        val cacheMaxCount = getCacheMaxCount(template.name)

        if (list.size > cacheMaxCount) {
            // Removing from the end toward the limit keeps the indices still to be visited
            // unshifted.
            for (i in list.size - 1 downTo cacheMaxCount) {
                val finalI = i
                Logger.logInfo("DslPreLoad:") {
                    "缓存个数超限，移除index=${finalI}"
                }
                list.removeAt(i)
            }
        }
    }

    @Synchronized
    private fun clearViewCache(template: Template) {
        // Drops the pool, the in-flight counter and the limit. The limit is keyed by name only, so
        // every version of the template loses it and reloads it from config on its next lookup.
        val cacheKey = getCacheKey(template)
        templateCacheMap[cacheKey]?.let {
            // Clearing before removal also empties the list for any caller still holding the
            // reference that getCacheList returned.
            it.clear()
            templateCacheMap.remove(cacheKey)
        }
        loadingTemplateMap.remove(cacheKey)
        templatePreloadMaxCountMap.remove(template.name)
    }

    @Synchronized
    private fun getCacheList(template: Template): LinkedList<HashMap<String, DslViewCacheEntity>> {
        // Get-or-create runs under the object's monitor, so two callers cannot install different
        // lists for the same key.
        val cacheKey = getCacheKey(template)
        return templateCacheMap[cacheKey] ?: LinkedList<HashMap<String, DslViewCacheEntity>>().apply {
            templateCacheMap[cacheKey] = this
        }
    }

    private fun getCacheMaxCount(templateName: String): Int {
        // Runs only when this name is missing. putAll then replaces the values for every name in
        // the config, including limits stored earlier from bizPreloadCnt.
        if (!templatePreloadMaxCountMap.containsKey(templateName)) {
            templatePreloadMaxCountMap.putAll(DslExpUtils.getTemplatePreloadCount())
        }
        return templatePreloadMaxCountMap[templateName].safeToInt()
    }

    private fun getCacheKey(template: Template): String {
        // A template named card with version 3 maps to "card_3", so each version has its own pool.
        return template.name + "_" + template.version
    }

    // 按模版节点树递归预创建View
    @TryCatchReviewed
    private fun createCacheWrapper(
        template: Template,
        appContext: Application,
        rawData: Map<String, Any?>,
        cacheMap: HashMap<String, DslViewCacheEntity>,
        enableCustomCompPreCreate: Boolean,
    ) {
        // type picks the view class. flexbox keeps its layout's own yogaNode; image, text,
        // span_text and view get a fresh YogaNode; the other built-in types get none. Children
        // recurse depth-first into the same map, so a repeated nid replaces the earlier entry.
        val type = rawData["type"]
        val nid = rawData["nid"].safeToString("")

        // A node without a nid is logged, and its whole subtree is skipped, because children are
        // read only inside this branch.
        if (nid.isNotEmpty()) {
            var view: View? = null
            if (type == "flexbox") {
                val v = CanvasYogaLayout(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View, v.yogaNode)
            } else if (type == "image") {
                val v = CanvasImageView(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View, YogaNodeFactory.create())
            } else if (type == "text" || type == "span_text") {
                val v = AppCompatTextView(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View, YogaNodeFactory.create())
            } else if (type == "view") {
                val v = View(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View, YogaNodeFactory.create())
            } else if (type == "TextView" || type == "SpanTextView") {
                val v = DslTextView(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View)
            } else if (type == "ImageView") {
                val v = CanvasImageView(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View)
            } else if (type == "TokenTextView") {
                val v = TextTokenCustomView(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View)
            } else if (type == "FrameLayout") {
                val v = DslFrameLayoutView(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View)
            } else if (type == "LinearLayout") {
                val v = DslLinearLayoutView(appContext).also { view = it }
                cacheMap[nid] = DslViewCacheEntity(view as View)
            } else {
                // Being a local function, its early returns abandon only this node's creation. The
                // children below are still processed.
                fun customCompPreCreate() {
                    if (!enableCustomCompPreCreate) {
                        return
                    }
                    try {
                        // The package is read from the template's DSL file and keyed by md5. Only
                        // types listed in its bizComponents, and only String types, go on to the
                        // factory.
                        val templatePkg =
                            getAndCacheTemplatePackage(File(template.dslFile()), template.md5)

                        val isBizComp = templatePkg?.bizComponents?.contains(type) == true

                        if (isBizComp && type is String) {
                            // A component that is not registered yet cannot be built, so this nid
                            // gets no cached view.
                            if (!XYCanvas.get().hasComponentRegistered(type)) {
                                Logger.logInfo("DslPreLoad:") { "自定义组件=${type}预创建失败｜${template.name}_${template.version} nid=$nid 还未注册" }
                                return
                            }

                            val factory = XYCanvas.get().getViewFactory()
                            // The context is built with a no-op tracker and flagged for
                            // pre-creation without a CanvasNode. bizName falls back to "" when the
                            // package is null.
                            val context = XYCanvas.get().makeContext(
                                appContext,
                                factory,
                                DummyDslTracker, //这里传一个空的track
                                template,
                                templatePkg?.bizName ?: "",
                            ).apply {
                                this.isRemoveCanvasNode = true //去掉CanvasNode
                                this.isEnableViewPreCreate = true
                            }

                            val component = factory.create(context, type)
                            // Only components that opt in through supportCustomPreCreate are
                            // cached. For any other component, nothing is stored for this nid.
                            if (component.supportCustomPreCreate()) {
                                view = component.buildAndroidView()
                                cacheMap[nid] = DslViewCacheEntity(view as View, YogaNodeFactory.create())
                                //预创建成功
                                Logger.logInfo("DslPreLoad:") { "自定义组件=${type}预创建成功｜${template.name}_${template.version} nid=$nid" }
                            }
                        }
                    } catch (e: IllegalStateException) {
                        // Failures are only logged. The walk continues with the children and the
                        // remaining siblings.
                        Logger.logError("DslPreLoad:") { "自定义组件=${type}预创建失败｜${template.name}_${template.version} nid=$nid errMsg=${e.message}" }
                    }catch (e: Throwable) {
                        Logger.logError("DslPreLoad:") { "自定义组件=${type}预创建失败｜${template.name}_${template.version} nid=$nid errMsg=${e.message}" }
                    }
                }
                customCompPreCreate()
            }
            // view is still null when no view was created for this node, so the safe call skips
            // it.
            if (XYCanvas.get().isDebug) {
                view?.tag = nid //方便调试
            }
            (rawData["children"] as? List<Any>)?.let { list ->
                if (list.isNotEmpty()) {
                    // Child items that are not maps are ignored.
                    list.forEach { item ->
                        (item as? Map<String, Any?>)?.let {
                            createCacheWrapper(template, appContext, it, cacheMap, enableCustomCompPreCreate)
                        }
                    }
                }
            }
        } else {
            Logger.logError("DslPreLoadManager") { "模版预热失败，没有nid｜${template.name}_${template.version}" }
        }
    }

    @TryCatchReviewed
    @Synchronized
    internal fun getViewCacheByAutoFill(template: Template): HashMap<String, DslViewCacheEntity>? {
        // The threshold uses integer division: a limit of 5 gives 2, so a size of 0 or 1 triggers
        // a refill; a limit of 1 gives 0, so only an empty pool refills. The refill is only
        // queued, so this call still takes from the current list.
        val cacheList = getCacheList(template)
        //取设置最大值的一半
        val autoFillThreshold = getCacheMaxCount(template.name) / 2
        val needAutoFill = XYCanvas.hasInitialized() && (cacheList.size < autoFillThreshold || cacheList.size == 0)
        if (needAutoFill) {
            Logger.logInfo("DslPreLoad:") { "viewCache自动补全|${template.name}|视图个数${cacheList.size} autoFillThreshold=${autoFillThreshold}" }
            // preLoadTemplates is @Synchronized on this same object, which this thread already
            // holds, so the call re-enters without blocking. A null cast result makes it log and
            // return.
            preLoadTemplates(XYCanvas.get().appContext.applicationContext as? Application, listOf(template.name), false)
        }
        if (cacheList.isEmpty()) {
            return null
        } else {
            if (DslExpUtils.enableViewCacheBugFix()) {
                // If the removal fails, this branch logs and returns null.
                try {
                    // Head removal returns the oldest entry, because preloads append at the tail.
                    val s = cacheList.first()
                    cacheList.removeAt(0)
                    return s
                } catch (e: IndexOutOfBoundsException) {
                    Logger.logInfo("DslPreLoad:", e) { "IndexOutOfBoundsException|${template.name}|list.removeAt fail" }
                } catch (e: Throwable) {
                    Logger.logInfo("DslPreLoad:", e) { "getViewCacheByAutoFill|${template.name}|list.removeAt fail" }
                }
                return null
            } else {
                return cacheList.removeAt(0)
            }
        }
    }

    // 获取一个
    @Synchronized
    internal fun getViewFromCache(template: Template): HashMap<String, DslViewCacheEntity>? {
        // Takes the head without any refill.
        val cacheList = getCacheList(template)
        if (cacheList.isEmpty()) {
            return null
        } else {
            return cacheList.removeAt(0)
        }
    }

    // 核心：核心的预加载方法，不能阻塞ui
    @TryCatchReviewed
    @Synchronized
    fun preLoadTemplate(appContext: Application?, templateName: String, preloadCount: Int, poolExecutor: ThreadPoolExecutor) {
        // Queues one task that uses preloadCount as the limit. Example: preloadCount 0 stores a
        // limit of 0, and the task then logs and builds nothing.
        try {
            if (!XYCanvas.hasInitialized()) {
                SentryLogcatAdapter.e("DslPreLoad:", "preLoadTemplate预热失败 templateName=${templateName}，dsl未初始化")
                return
            }
            if (appContext == null) {
                Logger.logError("DslPreLoad:") { "preLoadTemplate applicationContext == null!" }
                return
            }
            // A positive count also enables custom component pre-creation for this name. The set
            // is written under the object's monitor, the same lock templatePreloadReal reads it
            // under.
            if (preloadCount > 0 && !customCompPreloadTemplateSet.contains(templateName)) {
                customCompPreloadTemplateSet.add(templateName)
            }
            Logger.logInfo("DslPreLoad:") { "Dsl提交view预热｜${templateName} preloadCount=${preloadCount}" }
            // The experiment flag selects the caller's pool over LightExecutor.
            if (DslExpUtils.enableThreadPoolOpt()) {
                poolExecutor.execute(PreLoadTask(appContext, listOf(templateName), false, preloadCount))
            } else {
                LightExecutor.execute("DslPreLoad", PreLoadTask(appContext, listOf(templateName), false, preloadCount))
            }
        } catch (e: Throwable) {
            Logger.logError("DslPreLoadManager", e) { "DSL preLoadTemplate异常：${e.message}" }
        }
    }

    // 预加载，默认执行maxCachCount个预加载任务
    @TryCatchReviewed
    @Synchronized
    fun preLoadTemplates(appContext: Application?, templateNames: List<String>, isOnce: Boolean) {
        // No biz count is passed, so each name's limit comes from the config. Both branches submit
        // to LightExecutor.
        try {
            if (!XYCanvas.hasInitialized()) {
                SentryLogcatAdapter.e("DslPreLoad:", "preLoadTemplates预热失败，dsl未初始化")
                return
            }
            if (appContext == null) {
                Logger.logError("DslPreLoad:") { "applicationContext == null!" }
                return
            }
            Logger.logInfo("DslPreLoad:") { "Dsl提交预热｜${templateNames.joinToString(",")}" }
            if (DslExpUtils.enableThreadPoolOpt()) {
                LightExecutor.execute("DslPreLoad", PreLoadTask(appContext, templateNames, isOnce))
            } else {
                LightExecutor.execute("DslPreLoad", PreLoadTask(appContext, templateNames, isOnce))
            }
        } catch (e: Throwable) {
            Logger.logError("DslPreLoadManager", e) { "DSL preLoadTemplates异常：${e.message}" }
        }
    }

    @TryCatchReviewed
    private fun preloadTemplatesInner(appContext: Application) {
        // The config lookup runs on the short-IO executor, and then a single task is queued for
        // all the configured names.
        LightExecutor.submitNamedFunctionShortIo("preloadTemplatesInner") {
            try {
                if (!XYCanvas.hasInitialized()) {
                    SentryLogcatAdapter.e("DslPreLoad:", "preloadTemplates预热失败，dsl未初始化")
                    return@submitNamedFunctionShortIo
                }
                val templates = DslExpUtils.preloadTemplates()
                if (templates.isNotEmpty()) {
                    preLoadTemplates(appContext, templates, isOnce = false)
                }
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("DslPreLoad:", "preloadTemplates预热失败|${e.message}")
            }
        }
    }

    //预加载并预热一个
    fun preLoadTemplateOnce(appContext: Application, templateName: String) {
        // isOnce makes one build attempt per name, still bounded by the pool limit.
        preLoadTemplates(appContext, listOf(templateName), true)
    }

    // 只预加载一个，不预热
    fun preloadTemplateFile(template: Template) {
        // Parses and loads the template file only. No views are created, and the result is
        // discarded.
        TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
    }

    // 预热实验配置中的模版列表
    fun preloadTemplates(appContext: Application) {
        preloadTemplatesInner(appContext)
    }

    @TryCatchReviewed
    internal fun clearCache(template: Template) {
        try {
            // When this flag is set, pools, counters and limits all survive the call.
            if (DslExpUtils.disableClearCache()) {
                return
            }
            Logger.logDebug("DslPreLoad:") { "clearCache|${template.name}_${template.version}" }
            clearViewCache(template)
        } catch (e: NullPointerException) {
            Logger.logError("DslPreLoad:", e) { "clearCache执行异常|${template.name}_${template.version}｜${e.message}" }
        } catch (e: IllegalStateException) {
            Logger.logError("DslPreLoad:", e) { "clearCache执行异常|${template.name}_${template.version}｜${e.message}" }
        } catch (e: Throwable) {
            Logger.logError("DslPreLoad:", e) { "clearCache执行异常|${template.name}_${template.version}｜${e.message}" }
        }
    }
}
