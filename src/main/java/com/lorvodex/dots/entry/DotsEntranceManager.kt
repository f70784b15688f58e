/*
 * Splits entrance loading into a background data prefetch and a later foreground run. preload
 * starts the DATA phase of a task pipeline on a shared scope and stores its Deferred in a map
 * under a random id. enter removes that Deferred, swaps in the page's executor and status updater,
 * and runs only the UI phase, or runs the whole pipeline when nothing usable is found. A second
 * coroutine drops an unclaimed entry five seconds after its prefetch ends, so each id yields its
 * context at most once.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.element.binder.base.DotsViewCache
import com.lorvodex.dots.entry.command.DotsPageCommandExecutor
import com.lorvodex.dots.entry.factory.DotsEntranceTaskFactory
import com.lorvodex.dots.entry.task.EntrancePhase
import com.lorvodex.dots.entry.util.DotsSessionPrefs
import com.lorvodex.dots.manager.DotsExecutorFactory
import com.lorvodex.dots.spark.DotsSparkTemplateCache
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.xyspark.core.XYSparkTemplateManager
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 入口加载管理器
 *
 * [preload] 生成 preloadId 并执行 DATA 阶段预取数据；[enter] 命中预加载时接续 UI 阶段，否则执行完整管线。
 */
object DotsEntranceManager {
    /** preloadId -> 预拉取 DotsEntranceContext */
    private val preloadJobs = ConcurrentHashMap<String, Deferred<DotsEntranceContext>>()

    /** 等待 [preload] 启动的预拉取任务完成；若未注册或已被取走则立即返回。 */
    suspend fun awaitPreload(preloadId: String) {
        // join does not rethrow a failed prefetch's exception, so callers only wait here and learn
        // the outcome through takePreloaded.
        preloadJobs[preloadId]?.join()
    }

    /** 预加载入口数据，返回 preloadId */
    fun preload(params: DotsEntranceParams): String {
        DotsViewCache.runState(DotsViewCache.State.FAST_LOADING)
        val preloadId = UUID.randomUUID().toString()
        val coroutineScope = DotsExecutorFactory.coroutineScope
        // The context gets no command executor or status updater because no page exists yet; enter
        // supplies both later.
        val deferred = coroutineScope.async {
            val context = DotsEntranceContext(
                params = params,
                commandExecutor = null,
                statusUpdater = null
            )
            val pipeline = DDEntrancePipeline(DotsEntranceTaskFactory.createTasks(params))
            pipeline.runPhase(context, EntrancePhase.DATA)
            context
        }
        preloadJobs[preloadId] = deferred
        dotsLogger.d(
            TAG,
            "preload start, preloadId=$preloadId, source=${params.source}"
        )

        coroutineScope.launch {
            // runCatching keeps a failed prefetch from skipping the cleanup below; the error is
            // only logged.
            runCatching { deferred.await() }.onFailure {
                dotsLogger.e(
                    TAG,
                    "preload deferred failed, preloadId=$preloadId",
                    it
                )
            }
            delay(PRELOAD_CLEANUP_DELAY_MS)
            // remove returns null when takePreloaded already took the id, so this log marks only
            // prefetches nobody consumed.
            if (preloadJobs.remove(preloadId) != null) {
                dotsLogger.d(TAG, "preload cleanup (not consumed), preloadId=$preloadId")
            }
        }
        return preloadId
    }

    private const val TAG = "DotsEntranceManager"

    /**
     * 取出预加载 [DotsEntranceContext]；`preloadId` 无效或已消费时返回 `null`。
     * 取出后内部 map 移除该任务。
     */
    suspend fun takePreloaded(preloadId: String?): DotsEntranceContext? {
        // A null or empty id both mean there is no preload to use.
        val id = preloadId?.takeIf { it.isNotEmpty() } ?: return null
        // Removing before awaiting means that, of two callers with the same id, only the first
        // receives the context.
        val deferred = preloadJobs.remove(id) ?: return null
        // A failed prefetch turns into null here, which makes enter fall back to the full
        // pipeline.
        return runCatching { deferred.await() }
            .onFailure {
                dotsLogger.e(
                    TAG,
                    "takePreloaded await failed, preloadId=$preloadId",
                    it
                )
            }
            .getOrNull()
    }

    /** 启动 */
    fun enter(
        scope: CoroutineScope,
        params: DotsEntranceParams,
        commandExecutor: DotsPageCommandExecutor,
        statusUpdater: IDotsStatusUpdater?,
    ) {
        // The source is recorded synchronously, before any loading work is launched.
        DotsSessionPrefs.entranceSource = DotsEntranceSource.fromStrValue(params.source)
        scope.launch {
            statusUpdater?.updateStatus(DotsContentType.CONVERSATION_LOADING)
            val preloaded = takePreloaded(params.preloadId)
            val context: DotsEntranceContext
            val success: Boolean
            if (preloaded == null) {
                dotsLogger.d(TAG, "enter miss preload, run full pipeline, preloadId=${params.preloadId}")
                context = DotsEntranceContext(
                    params = params,
                    commandExecutor = commandExecutor,
                    statusUpdater = statusUpdater
                )
                val pipeline = DDEntrancePipeline(DotsEntranceTaskFactory.createTasks(params))
                success = pipeline.run(context)
            } else {
                dotsLogger.d(TAG, "enter hit preload, preloadId=${params.preloadId}")
                // The prefetched skipUnreadAnchor flag is carried into the fresh params, which the
                // UI tasks are built from below.
                params.cachedIsNewConversation = preloaded.skipUnreadAnchor
                // Keeps what the DATA phase stored in the context but attaches this page's params,
                // executor and status updater.
                context = preloaded.copy(
                    params = params,
                    commandExecutor = commandExecutor,
                    statusUpdater = statusUpdater
                )
                val pipeline = DDEntrancePipeline(DotsEntranceTaskFactory.createTasks(params))
                // Only the UI phase runs, since the DATA phase already ran during preload.
                success = pipeline.runPhase(context, EntrancePhase.UI)
            }
            // A failed run always maps to LOADING_ERROR, whatever the UI state. A successful run
            // with ShowWelcomeMessage maps to WELCOME_PAGE_LOADING_DONE, and any other successful
            // run maps to CONVERSATION_LOADING_DONE.
            val type = when {
                !success -> DotsContentType.LOADING_ERROR
                context.initUIState is DotsInitUIState.ShowWelcomeMessage -> DotsContentType.WELCOME_PAGE_LOADING_DONE
                else -> DotsContentType.CONVERSATION_LOADING_DONE
            }
            statusUpdater?.updateStatus(type)
        }
    }

    /** 提前加载 dsl 模板：缓存命中则跳过，否则在 IO 线程加载后写入缓存 */
    private suspend fun preloadDslTemplatesFor(templateName: String) {
        // The cache is read and written on Main, while the template load runs on IO.
        val hitCache = withContext(Dispatchers.Main) {
            DotsSparkTemplateCache.getTemplate(templateName)
        }
        if (hitCache != null) {
            dotsLogger.d(TAG, "preloadDslTemplates hit cache, skip: $templateName")
            return
        }

        val loaded = withContext(Dispatchers.IO) {
            // Any load exception becomes null, so nothing is cached and a later call tries the
            // load again.
            runCatching {
                XYSparkTemplateManager.loadTemplate(
                    XYSparkTemplateInfo(type = "DSL", name = templateName),
                    biz = "search"
                )
            }.getOrNull()
        }

        if (loaded != null) {
            withContext(Dispatchers.Main) {
                DotsSparkTemplateCache.putTemplate(templateName, loaded)
            }
        }
        dotsLogger.d(TAG, "preloadDslTemplates done: $templateName, success=${loaded != null}")
    }

    /** 5s 后兜底清理未被取走的预加载任务 */
    private const val PRELOAD_CLEANUP_DELAY_MS: Long = 5_000L
}
