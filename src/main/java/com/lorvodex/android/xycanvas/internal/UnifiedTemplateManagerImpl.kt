/*
 * Loads a template by name according to UnifiedTemplateLoadParams, built on TemplateManagerImpl,
 * which receives every other TemplateManager and ITemplateManagerInternal call by delegation. Each
 * load first waits for XYCanvas initialization as the params say. It then takes a locked debug
 * template, or chooses between the downloaded copy and the preset copy by requested version,
 * fallback permission and strategy. The chosen template is checked for completeness, its info is
 * optionally preloaded, and timings are reported in a TemplateLoadInfo. The callback form runs
 * this on a background thread and hands the result or a TemplateLoadError to the callback; the
 * Single and suspend forms wrap the same steps.
 */
package com.lorvodex.android.xycanvas.internal

import android.content.Context
import android.os.SystemClock
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.template.DslPreloadStrategy
import com.lorvodex.android.xycanvas.template.ITemplateLoadCallback
import com.lorvodex.android.xycanvas.template.InitWaitStrategy
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateDao
import com.lorvodex.android.xycanvas.template.TemplateDownloader
import com.lorvodex.android.xycanvas.template.TemplateLoadError
import com.lorvodex.android.xycanvas.template.TemplateLoadErrorType
import com.lorvodex.android.xycanvas.template.TemplateLoadException
import com.lorvodex.android.xycanvas.template.TemplateLoadInfo
import com.lorvodex.android.xycanvas.template.TemplateLoadSource
import com.lorvodex.android.xycanvas.template.TemplateLoadStrategy
import com.lorvodex.android.xycanvas.template.TemplateManager
import com.lorvodex.android.xycanvas.template.TemplateService
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import io.reactivex.Single
import kotlin.coroutines.suspendCoroutine

/**
 * 统一模板管理器：下载、数据库与内置包的读取交给 TemplateManagerImpl，
 * 在其上按 UnifiedTemplateLoadParams 的策略（初始化等待、最高版本或内置优先、版本回退）加载模板。
 */
class UnifiedTemplateManagerImpl private constructor(
    private val appContext: Context,
    private val impl: TemplateManagerImpl
) : TemplateManager by impl, ITemplateManagerInternal by impl {

    /**
     * Builds the TemplateManagerImpl that all delegated calls go to; its arguments are in a
     * different order from this constructor's.
     */
    constructor(
        appContext: Context,
        templateDao: TemplateDao,
        templateDownloader: TemplateDownloader,
        templateService: TemplateService
    ) : this(appContext, TemplateManagerImpl(appContext, templateService, templateDownloader, templateDao))

    companion object {
        private const val TAG = "UnifiedTemplateManager"
        // Poll interval of awaitInit while it waits for XYCanvas.
        private const val INIT_POLL_MS = 10L

        internal fun hostVersionName(context: Context): String = TemplateManagerImpl.hostVersionName(context)
    }

    /**
     * Computed once, on first use.
     */
    internal val appVersionName by lazy { hostVersionName(appContext) }

    class LoadResult(val template: Template, val source: TemplateLoadSource, val loadInfo: TemplateLoadInfo)

    override fun isTemplateAvailable(name: String, presetPath: String): Boolean {
        /**
         * The preset check loads the preset template, not just its path, so it can be costly;
         * hasTemplate gets false as its second argument here.
         */
        return impl.hasTemplate(name, false) || (presetPath.isNotEmpty() && impl.loadPresetTemplate(presetPath) != null)
    }

    override fun loadTemplateWithStrategy(params: UnifiedTemplateLoadParams): Single<Template> {
        // Runs on whatever scheduler subscribes. With no callback, NO_WAIT fails at once when
        // XYCanvas is not initialized, since a null callback cannot agree to wait.
        return Single.fromCallable { loadWithStrategy(params, null).template }
    }

    override fun loadTemplateWithStrategy(params: UnifiedTemplateLoadParams, callback: ITemplateLoadCallback) {
        val task = Runnable {
            // With callbackOnMainThread the callback is posted to the UI thread; otherwise it is
            // called on the loading thread.
            val deliver: (() -> Unit) -> Unit = { action ->
                if (params.callbackOnMainThread) ThreadUtil.runOnUiThreadImmediately(Runnable { action() }) else action()
            }
            try {
                // When delivery is inline, an exception thrown by onSuccess itself is caught below
                // and reported through onError.
                val result = loadWithStrategy(params, callback)
                deliver { callback.onSuccess(result.template, result.source, result.loadInfo) }
            } catch (e: TemplateLoadException) {
                Logger.logError(TAG, e, message = LoadTemplateWithStrategyFailedMessage(params, e))
                deliver { callback.onError(e.error) }
            } catch (e: Throwable) {
                // Anything other than a TemplateLoadException, such as an InterruptedException
                // from the init poll, becomes ERROR_UNKNOWN with its message, or with an empty
                // one.
                Logger.logError(TAG, e, message = LoadTemplateWithStrategyUnexpectedMessage(params, e))
                deliver {
                    callback.onError(TemplateLoadError(TemplateLoadError.ERROR_UNKNOWN, e.message ?: "", e, TemplateLoadErrorType.UNKNOWN))
                }
            }
        }
        // Before initialization the task runs on ThreadUtil's background runner rather than on the
        // XYCanvas executor.
        if (XYCanvas.hasInitialized()) XYCanvas.get().executor.execute(task) else ThreadUtil.runOnBackground { task.run() }
    }

    override suspend fun loadTemplateWithStrategyAwait(params: UnifiedTemplateLoadParams): Template? {
        // The caller suspends until the callback resumes cont; the load itself runs on a
        // background thread as above.
        return suspendCoroutine { cont -> loadTemplateWithStrategy(params, LoadTemplateWithStrategyAwaitCallback(cont)) }
    }

    /**
     * Waits for XYCanvas as params.initWaitStrategy says, then picks the downloaded or the preset
     * template. Any failure is thrown as TemplateLoadException.
     */
    private fun loadWithStrategy(params: UnifiedTemplateLoadParams, callback: ITemplateLoadCallback?): LoadResult {
        Logger.logInfo(TAG, message = LoadTemplateWithStrategyStartMessage(params))
        val start = SystemClock.elapsedRealtime()
        handleInitWaitStrategy(params, callback)
        // Time spent waiting for initialization, reported in loadInfo apart from the total.
        val initWaitTimeMs = SystemClock.elapsedRealtime() - start

        // A debug template wins over both sources and skips the version and strategy rules.
        val debugTemplate = DslDebugUtil.checkDebugTemplate(params.name)
        var downloaded: Template? = null
        var preset: Template? = null
        val chosen: Pair<Template, TemplateLoadSource> = if (debugTemplate != null) {
            debugTemplate to TemplateLoadSource.DEBUG
        } else {
            if (params.strategy == TemplateLoadStrategy.PRESET_FIRST) {
                preset = loadPreset(params)
                // PRESET_FIRST reads the downloaded copy only when the preset is missing or is not
                // the requested version. E.g. a preset 1.0 with version "2.0" requested also loads
                // the downloaded copy; when no version is requested, any preset counts.
                if (preset == null || !matchesVersion(preset, params)) downloaded = loadDownloaded(params)
            } else {
                // Every other strategy loads both copies so that pick can compare them.
                downloaded = loadDownloaded(params)
                preset = loadPreset(params)
            }
            pick(params, downloaded, preset)
        }
        val template = chosen.first
        // Applies to the chosen template whatever its source, the debug one included.
        if (params.checkFileComplete && !template.fileIsComplete) {
            throw TemplateLoadException(TemplateLoadError(TemplateLoadError.ERROR_FILE_INCOMPLETE,
                "template file incomplete: ${template.name}_${template.version}", null, TemplateLoadErrorType.FILE_INCOMPLETE))
        }
        when (params.preloadStrategy) {
            // SYNC fetches the info on this thread before returning. ASYNC starts it in the
            // background and returns without waiting, and other values skip it.
            DslPreloadStrategy.SYNC -> TemplateLoadHelper.instance.safeFetchTemplateInfo(template, null)
            DslPreloadStrategy.ASYNC -> ThreadUtil.runOnBackground { TemplateLoadHelper.instance.safeFetchTemplateInfo(template, null) }
            else -> Unit
        }
        // Versions of sources that were not loaded are null, and the elapsed time includes the
        // init wait.
        val loadInfo = TemplateLoadInfo(params.name, template.version, chosen.second, params.strategy,
            downloaded?.version, preset?.version, SystemClock.elapsedRealtime() - start, initWaitTimeMs)
        val result = LoadResult(template, chosen.second, loadInfo)
        Logger.logInfo(TAG, message = LoadTemplateWithStrategySuccessMessage(params, result))
        return result
    }

    private fun matchesVersion(template: Template, params: UnifiedTemplateLoadParams): Boolean =
        params.version.isEmpty() || template.version == params.version

    /**
     * A requested version is taken from whichever source has it; otherwise the strategy decides,
     * and versionFallback says whether another version may stand in.
     */
    private fun pick(params: UnifiedTemplateLoadParams, downloaded: Template?, preset: Template?): Pair<Template, TemplateLoadSource> {
        // Downloaded comes before preset, so it wins when both have the requested version and when
        // PRESET_FIRST finds no preset.
        val candidates = listOfNotNull(
            downloaded?.let { it to TemplateLoadSource.DOWNLOADED },
            preset?.let { it to TemplateLoadSource.PRESET }
        )
        if (candidates.isEmpty()) {
            throw TemplateLoadException(TemplateLoadError(TemplateLoadError.ERROR_TEMPLATE_NOT_FOUND,
                "template not found: ${params.name}", null, TemplateLoadErrorType.TEMPLATE_NOT_FOUND))
        }
        candidates.firstOrNull { params.version.isNotEmpty() && it.first.version == params.version }?.let { return it }
        // E.g. with version "2.0" requested, only 1.x copies found and versionFallback false,
        // VERSION_NOT_FOUND is thrown instead of using another version.
        if (params.version.isNotEmpty() && !params.versionFallback) {
            throw TemplateLoadException(TemplateLoadError(TemplateLoadError.ERROR_VERSION_NOT_FOUND,
                "version not found: ${params.name}_${params.version}", null, TemplateLoadErrorType.VERSION_NOT_FOUND))
        }
        return if (params.strategy == TemplateLoadStrategy.PRESET_FIRST) {
            candidates.firstOrNull { it.second == TemplateLoadSource.PRESET } ?: candidates.first()
        } else {
            // candidates is non-empty here, so maxWithOrNull cannot return null. The higher
            // version by compareVersions wins, and on a tie the downloaded copy wins, because
            // maxWithOrNull keeps the first of equal elements.
            candidates.maxWithOrNull { a, b -> DslKittUtils.compareVersions(a.first.version, b.first.version) }!!
        }
    }

    private fun loadDownloaded(params: UnifiedTemplateLoadParams): Template? {
        // needRecordResourceState is passed through to the existence check.
        if (!impl.hasTemplate(params.name, params.needRecordResourceState)) return null
        // blockingGet waits on this thread. Any failure while loading counts as no downloaded
        // copy, so pick may still use the preset.
        return runCatching {
            impl.loadLocalTemplate(params.name, params.checkFileComplete, params.checkFileComplete).blockingGet()
        }.getOrNull()
    }

    private fun loadPreset(params: UnifiedTemplateLoadParams): Template? {
        // An empty path means the params name no preset.
        if (params.presetPath.isEmpty()) return null
        return impl.loadPresetTemplate(params.presetPath, params.presetSkipCache)
    }

    /**
     * Returns once XYCanvas is initialized, or throws when the strategy gives up.
     */
    private fun handleInitWaitStrategy(params: UnifiedTemplateLoadParams, callback: ITemplateLoadCallback?) {
        Logger.logInfo(TAG, message = HandleInitWaitStrategyState(params))
        // When XYCanvas is already initialized this returns before the switch, and onInitialized
        // is not called.
        if (XYCanvas.hasInitialized()) return
        when (params.initWaitStrategy) {
            InitWaitStrategy.NO_WAIT -> {
                Logger.logInfo(TAG, message = HandleInitWaitStrategyNotInitialized(params))
                // NO_WAIT waits only if the callback's onNotInitialized returns true; a null
                // callback or a false answer gives NOT_INITIALIZED at once.
                if (callback?.onNotInitialized() != true) {
                    throw TemplateLoadException(TemplateLoadError(TemplateLoadError.ERROR_NOT_INITIALIZED,
                        "XYCanvas not initialized", null, TemplateLoadErrorType.NOT_INITIALIZED))
                }
                if (!awaitInit(params.initTimeoutMs)) {
                    throw TemplateLoadException(TemplateLoadError(TemplateLoadError.ERROR_INIT_TIMEOUT_NO_WAIT,
                        "init timed out ${params.initTimeoutMs}ms", null, TemplateLoadErrorType.INIT_TIMEOUT_NO_WAIT))
                }
            }
            InitWaitStrategy.WAIT_FOR_INIT -> {
                Logger.logInfo(TAG, message = HandleInitWaitStrategyWaiting(params))
                if (!awaitInit(params.initTimeoutMs)) {
                    Logger.logError(TAG, message = HandleInitWaitStrategyTimedOut(params))
                    throw TemplateLoadException(TemplateLoadError(TemplateLoadError.ERROR_INIT_TIMEOUT,
                        "init timed out ${params.initTimeoutMs}ms", null, TemplateLoadErrorType.INIT_TIMEOUT))
                }
                Logger.logInfo(TAG, message = HandleInitWaitStrategyInitDone(params))
            }
            InitWaitStrategy.TRIGGER_AND_WAIT -> {
                // get() starts the fallback initializer when nothing has installed XYCanvas yet.
                runCatching { XYCanvas.get() }
                // A failure of get() is ignored; only whether initialization finishes within the
                // timeout decides the outcome.
                if (!awaitInit(params.initTimeoutMs)) {
                    throw TemplateLoadException(TemplateLoadError(TemplateLoadError.ERROR_INIT_TIMEOUT_TRIGGER_WAIT,
                        "init timed out ${params.initTimeoutMs}ms", null, TemplateLoadErrorType.INIT_TIMEOUT_TRIGGER_WAIT))
                }
                Logger.logInfo(TAG, message = HandleInitWaitStrategyTriggerDone(params))
            }
        }
        // Reached only after a wait has succeeded.
        callback?.onInitialized()
    }

    private fun awaitInit(timeoutMs: Long): Boolean {
        // Polls every INIT_POLL_MS, so a wait may overrun the deadline by up to one interval. With
        // a timeout of 0 it returns false at once unless XYCanvas is already initialized.
        // Thread.sleep may throw InterruptedException, which ends the load as an unknown error.
        val deadline = SystemClock.elapsedRealtime() + timeoutMs
        while (!XYCanvas.hasInitialized()) {
            if (SystemClock.elapsedRealtime() >= deadline) return false
            Thread.sleep(INIT_POLL_MS)
        }
        return true
    }
}
