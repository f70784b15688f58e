/*
 * Resolves a DSL template by name into an XYSparkTemplate, trying an in-memory map first, then
 * files, then assets, and falling back to a network download. When both a local copy and a
 * download URL exist, it compares the local version with the server version to pick the template
 * to render and the template to write back into memory. Each resolution returns a
 * TemplateDecision, which loadTemplateWithFallback applies: it stores cacheTemplate, logs any
 * LocalVersionResult and returns renderTemplate. TemplateLoader and TemplateCache are the seams
 * through which the default loaders and the shared map are passed in. APM callbacks fire in a
 * fixed order: cache check start, optional version query start and end, then cache check end.
 */
package com.lorvodex.xyspark.core

import android.text.TextUtils
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateLoadStrategy
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xyspark.apm.XYSparkError
import com.lorvodex.xyspark.data.XYSparkSubscription
import com.lorvodex.xyspark.data.XYSparkTemplate
import com.lorvodex.xyspark.data.XYSparkTemplateInfo
import com.lorvodex.xyspark.data.XYSparkTemplateLoadCompatConfig
import com.lorvodex.xyspark.utils.XYSparkConfigCenter
import com.lorvodex.xyspark.utils.XYSparkKV
import com.lorvodex.xyspark.utils.defaultLog
import com.lorvodex.xyspark.utils.fillTemplateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * 星星火 - 模板内核管理类
 */
object XYSparkTemplateManager {
    /**
     * Outcome of one resolution: renderTemplate is returned to the caller, a non-null
     * cacheTemplate is written into the cache, and a non-null localVersionResult makes the caller
     * log versions, copy the rendered version into the info and fire onLocalVersionQueryEnd.
     */
    data class TemplateDecision(
        val renderTemplate: XYSparkTemplate? = null,
        val cacheTemplate: XYSparkTemplate? = null,
        val localVersionResult: LocalVersionResult? = null
    )

    /**
     * A template found without the network, tagged with where it came from so callers can decide
     * whether it must be written back into memory.
     */
    private data class LocalTemplate(
        val template: XYSparkTemplate,
        val source: TemplateSource
    )

    /**
     * logName is used only in log text; needsBackfill is true for FILE and ASSETS, so templates
     * read from disk get stored in memory, and false for MEMORY because the entry is already
     * there.
     */
    private enum class TemplateSource(
        val logName: String,
        val needsBackfill: Boolean
    ) {
        MEMORY("缓存", false),
        FILE("文件", true),
        ASSETS("assets", true)
    }

    /**
     * Carries only log data: the branch label plus the local and server version strings compared
     * in chooseTemplate.
     */
    data class LocalVersionResult(
        val message: String,
        val cacheVersion: String,
        val serverVersion: String
    )

    /**
     * 模板加载器，默认实现为 defaultTemplateLoader。
     */
    internal interface TemplateLoader {
        fun loadFromFile(templateName: String, logTag: String): XYSparkTemplate?
        fun loadFromAssets(templateName: String, logTag: String): XYSparkTemplate?
        suspend fun loadRemote(
            info: XYSparkTemplateInfo,
            showLoading: Boolean,
            callback: APMStageCallback?
        ): XYSparkTemplate?

        fun isDebug4(): Boolean
        /**
         * When true, chooseTemplate keeps the local template whatever the server version says.
         */
        fun isLocalDebugEnabled(): Boolean
        /**
         * The default implementation removes this template name's entry from the "xykv_dsl_debug"
         * KV store; it is called before debug-driven downloads.
         */
        fun recordDebugTemplate(templateName: String)
    }

    /**
     * Only store and get are needed by the resolution code; the default is XYSparkTemplateMap, and
     * other implementations can be passed to the internal *WithFallback functions.
     */
    internal interface TemplateCache {
        fun store(templateName: String, template: XYSparkTemplate)
        fun get(key: String): XYSparkTemplate?
    }

    /**
     * Version-aware map: a put never replaces an entry whose version is not lower than the
     * incoming one (see isNewerVersion).
     */
    private class XYSparkTemplateMap : ConcurrentHashMap<String, XYSparkTemplate>(1), TemplateCache {
        /**
         * Synchronized so that the read of the current entry and the following write happen as one
         * step with respect to other put calls on this map.
         */
        @Synchronized
        override fun put(key: String, value: XYSparkTemplate): XYSparkTemplate? {
            val cacheValue = get(key)
            if (cacheValue == null) {
                return super.put(key, value)
            }
            val cacheVersion = cacheValue.version
            val newValueVersion = value.version
            // In three-part form, equal versions also keep the existing entry, e.g. cached "2.1.0"
            // and new "2.1.0" returns the cached value without writing; in string-comparison form,
            // equal strings fall through and overwrite.
            if (isNewerVersion(cacheVersion, newValueVersion)) {
                return cacheValue
            }
            return super.put(key, value)
        }

        override fun get(key: String): XYSparkTemplate? = super.get(key)

        override fun store(templateName: String, template: XYSparkTemplate) {
            put(templateName, template)
        }
    }

    /**
     * Read from the config center once, on the first getLoadCompatConfig call; later config
     * changes are not seen by this object.
     */
    private val compatConfig: Lazy<XYSparkTemplateLoadCompatConfig> = lazy { createLoadCompatConfig() }

    fun getLoadCompatConfig(): XYSparkTemplateLoadCompatConfig = compatConfig.value

    /**
     * Shared by every loadTemplate and loadTemplateSync call through the default entry points.
     */
    private val templateCache: TemplateCache = XYSparkTemplateMap()
    /**
     * Routes each loader method to the config-driven helpers below and to XYCanvas and KV state.
     */
    private val defaultTemplateLoader: TemplateLoader = object : TemplateLoader {
        override fun loadFromFile(templateName: String, logTag: String): XYSparkTemplate? =
            loadLocalByConfig(templateName, logTag)

        override fun loadFromAssets(templateName: String, logTag: String): XYSparkTemplate? =
            loadAssetTemplateByConfig(templateName, logTag)

        override suspend fun loadRemote(
            info: XYSparkTemplateInfo,
            showLoading: Boolean,
            callback: APMStageCallback?
        ): XYSparkTemplate? = downloadTemplate2(info, showLoading, callback)

        override fun isDebug4(): Boolean = XYCanvas.get().isDebug
        override fun isLocalDebugEnabled(): Boolean = XYSparkKV.isLocalFirstOnlyDebug()
        override fun recordDebugTemplate(templateName: String) {
            XhsKV.getKV("xykv_dsl_debug").remove(templateName)
        }
    }

    /**
     * 获取模板 - 协程版本
     *
     * @param templateInfo 模板信息
     * @param callback APM 阶段回调
     * @param biz 业务标识
     * @return 成功返回 XYSparkTemplate，失败返回 null
     */
    suspend fun loadTemplate(
        templateInfo: XYSparkTemplateInfo,
        callback: APMStageCallback? = null,
        biz: String = "unknown"
    ): XYSparkTemplate? = loadTemplateWithFallback(
        info = templateInfo,
        callback = callback,
        biz = biz,
        loader = defaultTemplateLoader,
        cache = templateCache
    )

    /**
     * Async resolution: memory, then file, then assets, each miss or thrown failure moving on to
     * the next source; then it either downloads (no local copy), uses the local copy (blank URL)
     * or lets chooseTemplate weigh versions. Returns null only when nothing local exists and the
     * URL is blank or the download gives null.
     */
    internal suspend fun loadTemplateWithFallback(
        info: XYSparkTemplateInfo,
        callback: APMStageCallback?,
        biz: String,
        loader: TemplateLoader,
        cache: TemplateCache
    ): XYSparkTemplate? {
        // Must run before info.name and info.url are read below.
        info.fillTemplateInfo(biz)
        callback?.onCacheCheckStart()

        val name = info.name
        val isInfoUrlEmpty = info.url.trim().isEmpty()

        // Memory hits skip both disk reads and are never written back, since TemplateSource.MEMORY
        // has needsBackfill false.
        var localTemplate = cache.get(name)?.let {
            LocalTemplate(it, TemplateSource.MEMORY)
        }

        if (localTemplate == null) {
            localTemplate = runCatching {
                // Disk reads run on the IO dispatcher; an exception is logged and treated the same
                // as a missing template.
                withContext(Dispatchers.IO) {
                    loader.loadFromFile(name, "从文件加载模板失败")
                }
            }.onFailure {
                defaultLog.logWarn("XYSparkTemplate", "从文件加载模板失败2: ${it.message}")
            }.getOrNull()?.let { LocalTemplate(it, TemplateSource.FILE) }
        }

        if (localTemplate == null) {
            localTemplate = runCatching {
                withContext(Dispatchers.IO) {
                    loader.loadFromAssets(name, "从assets加载模板失败")
                }
            }.onFailure {
                defaultLog.logWarn("XYSparkTemplate", "从assets加载模板失败2: ${it.message}")
            }.getOrNull()?.let { LocalTemplate(it, TemplateSource.ASSETS) }
        }

        // With no local template the cache-check stage ends here, before any download; with a
        // local one it ends at the bottom, after the version query stage.
        val finalTemplate = if (localTemplate == null) {
            callback?.onCacheCheckEnd()
            // A blank or whitespace-only URL means there is nothing to download, so the result is
            // null.
            if (isInfoUrlEmpty) {
                null
            } else {
                // A fresh download is both rendered and stored; showLoading is false, so
                // downloadTemplate2 reports download start and end to the callback.
                loader.loadRemote(info, false, callback)?.let {
                    TemplateDecision(
                        renderTemplate = it,
                        cacheTemplate = it
                    )
                }
            }
        } else if (isInfoUrlEmpty) {
            // Without a URL no version check is possible, so the local copy is rendered as is and
            // written back only when it came from disk.
            TemplateDecision(
                renderTemplate = localTemplate.template,
                cacheTemplate = if (localTemplate.source.needsBackfill) localTemplate.template else null
            )
        } else {
            // Local copy plus a URL: chooseTemplate decides, possibly downloading.
            chooseTemplate(localTemplate, info, callback, biz, loader)
        }

        if (finalTemplate == null) {
            return null
        }

        // Goes through TemplateCache.store, so with the default map a lower-version template does
        // not overwrite an existing entry.
        finalTemplate.cacheTemplate?.let { cache.store(name, it) }
        // Every decision built with a localVersionResult also sets renderTemplate, so the null
        // check below does not fire on the shown paths.
        finalTemplate.localVersionResult?.let { result ->
            val renderTemplate = finalTemplate.renderTemplate ?: error("Required value was null.")
            defaultLog.logInfo(
                "XYSparkTemplate",
                "onLocalVersionQueryEnd(${result.message}): cacheTemplate.version = ${renderTemplate.version}, cacheVersion = ${result.cacheVersion}, serverVersion = ${result.serverVersion}"
            )
            // Makes the info report the version actually rendered, which can differ from the
            // server version when the local copy wins.
            info.version = renderTemplate.version
            callback?.onLocalVersionQueryEnd()
        }
        // Closes the cache-check stage for the local-template paths; the no-local path already
        // closed it above.
        if (localTemplate != null) {
            callback?.onCacheCheckEnd()
        }
        return finalTemplate.renderTemplate
    }

    /**
     * 同步获取本地模板（内存缓存 -> 文件 -> assets），不进行网络加载
     *
     * @param templateInfo 模板信息
     * @param callback APM 阶段回调
     * @param biz 业务标识
     */
    fun loadTemplateSync(
        templateInfo: XYSparkTemplateInfo,
        callback: APMStageCallback? = null,
        biz: String
    ): XYSparkTemplate? = loadTemplateSyncWithFallback(
        templateInfo = templateInfo,
        callback = callback,
        biz = biz,
        loader = defaultTemplateLoader,
        cache = templateCache
    )

    /**
     * Blocking, local-only variant of the same lookup order: no IO dispatcher switch, no version
     * comparison and no download. The stage ends with TEMPLATE_LOCAL_NOT_EXIST when nothing is
     * found.
     */
    internal fun loadTemplateSyncWithFallback(
        templateInfo: XYSparkTemplateInfo,
        callback: APMStageCallback?,
        biz: String,
        loader: TemplateLoader,
        cache: TemplateCache
    ): XYSparkTemplate? {
        templateInfo.fillTemplateInfo(biz)
        callback?.onCacheCheckStart()

        val name = templateInfo.name
        // The elvis chain stops at the first non-null source, so a memory hit never reads a file
        // and a file hit never reads assets.
        val localTemplate = cache.get(name)?.let { LocalTemplate(it, TemplateSource.MEMORY) }
            ?: loader.loadFromFile(name, "从文件加载模板失败")?.let { LocalTemplate(it, TemplateSource.FILE) }
            ?: loader.loadFromAssets(name, "从assets加载模板失败")?.let { LocalTemplate(it, TemplateSource.ASSETS) }

        val decision = if (localTemplate != null) {
            TemplateDecision(
                renderTemplate = localTemplate.template,
                cacheTemplate = if (localTemplate.source.needsBackfill) localTemplate.template else null
            )
        } else {
            TemplateDecision(renderTemplate = null)
        }

        decision.cacheTemplate?.let { cache.store(name, it) }
        // Reported exactly once per call, with an error only when no source produced a template.
        callback?.onCacheCheckEnd(
            if (decision.renderTemplate == null) XYSparkError.TEMPLATE_LOCAL_NOT_EXIST else null
        )
        return decision.renderTemplate
    }

    /**
     * Picks render and backfill templates by comparing the local version with
     * templateInfo.version; a download happens only when the two differ and local debugging is
     * off.
     */
    private suspend fun chooseTemplate(
        local: LocalTemplate,
        templateInfo: XYSparkTemplateInfo,
        callback: APMStageCallback?,
        biz: String,
        loader: TemplateLoader
    ): TemplateDecision {
        /**
         * 根据本地模板版本与接口下发版本决定渲染和回填缓存的模板：
         * 1. 版本一致或开启本地调试时：直接使用本地模板
         * 2. 本地版本低于接口版本时：下载新模板回填缓存，当次仍渲染本地模板（debug 业务下载成功时当次生效）
         * 3. 本地版本高于接口版本时：降级加载接口下发的模板，失败时使用本地模板
         */
        callback?.onLocalVersionQueryStart()
        val name = templateInfo.name
        val cacheTemplate = local.template
        val cacheName = local.source.logName
        val cacheVersion = cacheTemplate.version
        val serverVersion = templateInfo.version
        val versionResult = { cmt: String -> createVersionResult(cacheVersion, serverVersion, cmt) }

        // 缓存版本与接口版本一致，或开启了本地调试时，直接使用缓存模板
        if (TextUtils.equals(cacheVersion, serverVersion) || loader.isLocalDebugEnabled()) {
            // TextUtils.equals compares the raw strings, so "3.0.0" and "3.0.0(1)" are not equal
            // here even though both parse to the same three parts.
            return decisionWithBackfill(local, versionResult("优先使用缓存模板"))
        }

        // 缓存模板版本低于服务端对应模板版本：下载新模板
        if (!isNewerVersion(cacheVersion, serverVersion)) {
            // Local is older: for example local "2.0.5" against server "2.1.0", isNewerVersion
            // gives false, so this branch downloads.
            val localChooseTemplate: suspend (Boolean) -> XYSparkTemplate? = { showLoading ->
                loader.loadRemote(templateInfo, showLoading, null)
            }
            // Normal business downloads run on the IO dispatcher with no APM callback and
            // showLoading false; the debug path first clears the debug KV entry and downloads with
            // showLoading true on the current dispatcher.
            val template = if (biz != "debug") {
                withContext(Dispatchers.IO) { localChooseTemplate.invoke(false) }
            } else {
                loader.recordDebugTemplate(name)
                localChooseTemplate.invoke(true)
            }
            // Only the debug business renders the fresh download right away; others keep rendering
            // the older local copy this time.
            if (biz == "debug" && template != null) {
                return TemplateDecision(
                    renderTemplate = template,
                    cacheTemplate = template,
                    localVersionResult = versionResult("模板升级星火测试页当次生效")
                )
            }
            // Rendering still uses the local template; the download, if any, only affects what is
            // stored.
            defaultLog.logDebug("XYSparkTemplate", "从【$cacheName】加载模板成功: $name")
            // 下载到的模板不低于缓存版本时回填下载的模板，否则回填缓存模板
            val backfillTemplate = template?.let { if (isNewerVersion(it.version, cacheVersion)) it else cacheTemplate }
                ?: cacheTemplate.takeIf { local.source.needsBackfill }
            // Backfill picks the download when its version is at least the local one, otherwise
            // the local copy; if the download failed, the local copy is backfilled only when it
            // came from disk.
            return TemplateDecision(
                renderTemplate = cacheTemplate,
                cacheTemplate = backfillTemplate,
                localVersionResult = versionResult("兜底缓存")
            )
        }

        // 缓存模板版本高于服务端对应模板版本：降级使用接口下发模板
        if (loader.isDebug4()) {
            loader.recordDebugTemplate(name)
        }
        // Local is newer than the server, e.g. local "2.1.0" against server "2.0.5"; the server
        // version is downloaded with loading shown and the APM callback attached.
        val template = loader.loadRemote(templateInfo, true, callback)
        // A failed downgrade falls back to the local template, backfilled only if it came from
        // disk.
        if (template == null) {
            defaultLog.logInfo(
                "XYSparkTemplate",
                "从【$cacheName】加载模板成功(降级兜底: 【$cacheName】模板版本号(${cacheVersion})>接口下发版本号($serverVersion): $name"
            )
            return decisionWithBackfill(local, versionResult("模板降级失败改用本地"))
        }
        defaultLog.logDebug(
            "XYSparkTemplate",
            "【模板降级】($name): 【$cacheName】模板版本号(${cacheVersion})>接口下发版本号(${serverVersion})"
        )
        // The downgraded template is rendered now; with the default map it is stored only if
        // memory holds no entry with an equal or higher version for the name.
        return TemplateDecision(
            renderTemplate = template,
            cacheTemplate = template,
            localVersionResult = versionResult("模板降级当次生效")
        )
    }

    /**
     * Renders the local template and writes it back only when it was read from disk.
     */
    private fun decisionWithBackfill(local: LocalTemplate, versionResult: LocalVersionResult?): TemplateDecision = TemplateDecision(
        renderTemplate = local.template,
        cacheTemplate = local.template.takeIf { local.source.needsBackfill },
        localVersionResult = versionResult
    )

    private fun createVersionResult(cacheVersion: String, serverVersion: String, comment: String): LocalVersionResult =
        LocalVersionResult(comment, cacheVersion, serverVersion)

    /**
     * 比较两个版本号的高低
     * - 两个版本号都能解析为三段 (xx.xx.xx格式) 时逐段比较，否则退化为字符串比较
     * @param oldVersion  旧版本号
     * @param newVersion  新版本号
     * @return 三段比较时 oldVersion 不低于 newVersion 返回 true；字符串比较时 oldVersion 较大返回 true
     */
    private fun isNewerVersion(oldVersion: String, newVersion: String): Boolean {
        // If either side is not three dot-separated numbers, plain String.compareTo decides, so
        // "10.0" against "9.0" gives false because "1" sorts before "9".
        val oldParts = parseVersionParts(oldVersion) ?: return oldVersion.compareTo(newVersion) > 0
        val newParts = parseVersionParts(newVersion) ?: return oldVersion.compareTo(newVersion) > 0
        // 旧版本不低于新版本时返回 true, 否则返回 false
        return (oldParts[0] > newParts[0] ||
                (oldParts[0] >= newParts[0] &&
                        (oldParts[1] > newParts[1] ||
                                (oldParts[1] >= newParts[1] &&
                                        oldParts[2] >= newParts[2])))
                )
    }

    /**
     * 将三段式版本号解析为 3个 Int 值
     * - 3.0.0(123456)
     * @return 解析成功返回三段版本号，否则返回 null
     */
    private fun parseVersionParts(version: String): IntArray? {
        val parts = version.split('.', limit = 3)
        if (parts.size != 3) return null
        // Non-numeric first or second parts throw inside runCatching and make the whole version
        // unparseable, which sends isNewerVersion to string comparison.
        return runCatching {
            intArrayOf(
                parts[0].toInt(),
                parts[1].toInt(),
                parseMajorVersion(parts[2])
            )
        }.getOrNull()
    }

    /**
     * 提取字符串中的版本号数字
     * - 123456
     * @return 纯数字时直接解析，否则取开头的数字前缀，解析失败返回 0
     */
    private fun parseMajorVersion(version: String): Int = runCatching {
        // An all-digit value too large for Int throws here and the outer getOrDefault gives 0.
        if (TextUtils.isDigitsOnly(version)) {
            version.toInt()
        } else {
            // Takes the leading digit run, so "0(123456)" gives 0 and "12beta" gives 12; no
            // leading digits or an overflowing prefix gives 0.
            runCatching { Regex("^\\d+").find(version)?.value?.toInt() }.getOrNull() ?: 0
        }
    }.getOrDefault(0)

    //region -------------------- 网络加载 -------------------------
    /**
     * 从网络加载模板
     * @param xyTemplateInfo 模板信息
     */
    private suspend fun downloadTemplate2(
        xyTemplateInfo: XYSparkTemplateInfo,
        showLoading: Boolean,
        callback: APMStageCallback?
    ): XYSparkTemplate? {
        // Start and end events are sent only when showLoading is false, and the failure paths
        // below use the same condition, so the two stay paired.
        if (callback != null) {
            if (!showLoading) callback.onDownloadStart()
        }
        // The same config flag also selects the file and assets loaders below, so all three
        // sources switch between the newer and legacy XYCanvas APIs together.
        return  if (XYSparkConfigCenter.isNewDslLauncherEnabled()) {
            downloadTemplateCompat2(xyTemplateInfo, showLoading, callback)
        } else {
            downloadTemplateLegacy(xyTemplateInfo, showLoading, callback)
        }
    }

    /**
     * 使用 downloadTemplateCompat 的网络加载
     */
    private suspend fun downloadTemplateCompat2(
        xyTemplateInfo: XYSparkTemplateInfo,
        showLoading: Boolean,
        callback: APMStageCallback?
    ): XYSparkTemplate? {
        val name = xyTemplateInfo.name
        // Suspends until TemplateDownloadNewCallback resumes cont. If starting the download
        // throws, it resumes with null here.
        return suspendCancellableCoroutine { cont ->
            runCatching {
                // The continuation is handed to TemplateDownloadNewCallback, which is responsible
                // for resuming it with the result.
                XYCanvas.get().getTemplateManager().downloadTemplateCompat(
                    xyTemplateInfo.toDslTemplateInfo(),
                    TemplateDownloadNewCallback(
                        name,
                        callback,
                        cont,
                        showLoading,
                    )
                )
            }.onFailure {
                defaultLog.logError("XYSparkTemplate", "从网络加载模板失败new1: $name ${it.message}")
                // Reached only if starting the download throws; the coroutine is resumed with null
                // here so it does not stay suspended.
                if (callback != null) {
                    if (!showLoading) callback.onDownloadEnd(XYSparkError.TEMPLATE_DOWNLOAD_ERR)
                }
                cont.resume(null)
            }
        }
    }

    /**
     * 使用 downloadTemplate 的网络加载
     */
    private suspend fun downloadTemplateLegacy(
        xyTemplateInfo: XYSparkTemplateInfo,
        showLoading: Boolean,
        callback: APMStageCallback?
    ): XYSparkTemplate? {
        val name = xyTemplateInfo.name
        // Suspends until TemplateDownloadOldCallback resumes cont.
        return suspendCancellableCoroutine { cont ->
            runCatching {
                // Same contract as the compat path, with TemplateDownloadOldCallback resuming the
                // continuation.
                XYCanvas.get().getTemplateManager().downloadTemplate(
                    xyTemplateInfo.toDslTemplateInfo(),
                    TemplateDownloadOldCallback(showLoading, name, callback, cont)
                )
            }.onFailure {
                defaultLog.logError("XYSparkTemplate", "从网络加载模板失败1: $name ${it.message}")
                if (callback != null) {
                    if (!showLoading) callback.onDownloadEnd(XYSparkError.TEMPLATE_DOWNLOAD_ERR)
                }
                // Resumes with null when starting the legacy download throws, mirroring the compat
                // path.
                cont.resume(null)
            }
        }
    }


    //endregion

    //region -------------------- 本地加载 --------------------

    /**
     * 包装成XYSparkTemplate的assets模板，为了统一调用
     */
    private fun wrapPresetTemplate(template: Template): XYSparkTemplate {
        // Subscriptions are read from the template once here, at wrap time.
        return XYSparkTemplate(template, XYSparkSubscription.readSubscriptions(template))
    }

    /**
     * 包装成XYSparkTemplate的assets模板，为了统一调用
     */
    private fun wrapTemplate(template: Template): XYSparkTemplate {
        return XYSparkTemplate(template, XYSparkSubscription.readSubscriptions(template))
    }

    /**
     * 模板文件完整时包装成XYSparkTemplate，否则返回 null
     */
    private fun wrapIfComplete(template: Template): XYSparkTemplate? {
        // Templates whose file is not complete yield null instead of a wrapped template.
        return if (template.fileIsComplete) {
            XYSparkTemplate(template, XYSparkSubscription.readSubscriptions(template))
        } else {
            null
        }
    }

    /**
     * The completeness check applies only when needCheckComplete is true; otherwise incomplete
     * files are wrapped too.
     */
    private fun wrapLocalTemplate(needCheckComplete: Boolean, template: Template): XYSparkTemplate? {
        if (!needCheckComplete || template.fileIsComplete) {
            return XYSparkTemplate(template, XYSparkSubscription.readSubscriptions(template))
        } else {
            return null
        }
    }

    /**
     * 根据名称获取对应的assets下的模板
     * @param templateName 模板名称
     */
    private fun loadAssetTemplateByConfig(
        templateName: String,
        assetsLogDesc: String
    ): XYSparkTemplate? {
        // Picks between the preset-first strategy and the plain asset loader by the same config
        // flag used for downloads.
        return if (XYSparkConfigCenter.isNewDslLauncherEnabled()) {
            loadPresetFirst(templateName, assetsLogDesc)
        } else {
            loadFromAssetsRx(templateName, assetsLogDesc)
        }
    }

    /**
     * 按内置模板优先的策略加载 assets/dsl 下的模板
     * @param templateName 模板名称
     */
    fun loadPresetFirst(templateName: String, assetsLogDesc: String): XYSparkTemplate? {
        // Blocks the calling thread until the template is loaded; any exception is logged with the
        // caller's description and turned into null.
        return runCatching {
            XYCanvas.get().getTemplateManager()
                .loadTemplateWithStrategy(
                    UnifiedTemplateLoadParams.presetFirst(templateName, "dsl/$templateName")
                )
                .map({
                    wrapPresetTemplate(it)
                })
                .blockingGet()
        }.onFailure {
            defaultLog.logWarn("XYSparkTemplate", "$assetsLogDesc: ${it.message}")
        }.getOrNull()
    }

    /**
     * 从assets加载模板
     * @param templateName 模板名称
     */
    fun loadFromAssetsRx(templateName: String, assetsLogDesc: String): XYSparkTemplate? {
        return runCatching {
            // 从assets/dsl下加载模板
            XYCanvas.get().getTemplateManager().loadAssetTemplate("dsl/${templateName}")
                .map({
                    wrapTemplate(it)
                })
                .blockingGet()
        }.onFailure {
            defaultLog.logWarn("XYSparkTemplate", "$assetsLogDesc: ${it.message}")
        }.getOrNull()
    }

    /**
     * 根据名称获取对应的模板
     * @param templateName 模板名称
     */
    private fun loadLocalByConfig(
        templateName: String,
        fileLogDesc: String
    ): XYSparkTemplate? {
        // Picks between the highest-version strategy and the legacy local loader by the same
        // config flag.
        return if (XYSparkConfigCenter.isNewDslLauncherEnabled()) {
                    loadHighestVersion(templateName, fileLogDesc)
                } else {
                    loadLocal(templateName, fileLogDesc)
                }

    }

    /**
     * Looks up the highest available version with file completeness checked, and wraps it only if
     * its file is complete; an unavailable name returns null without a load attempt.
     */
    fun loadHighestVersion(templateName: String, fileLogDesc: String): XYSparkTemplate? {
        return runCatching {
            if(XYCanvas.get().getTemplateManager().isTemplateAvailable(templateName)) {
                XYCanvas.get().getTemplateManager()
                    .loadTemplateWithStrategy(
                        UnifiedTemplateLoadParams.builder(templateName)
                            .checkFileComplete(true)
                            .strategy(TemplateLoadStrategy.HIGHEST_VERSION)
                            .build())
                    .map({
                        wrapIfComplete(it)
                    })
                    .blockingGet()
            } else {
                null
            }
        }.onFailure {
            defaultLog.logWarn("XYSparkTemplate", "$fileLogDesc: ${it.message}")
        }.getOrNull()
    }

    /**
     * Legacy file load; completeness is enforced only for names covered by the compat config,
     * either through allAllow or by being listed in allowTemplates.
     */
    fun loadLocal(templateName: String, fileLogDesc: String): XYSparkTemplate? {
        return runCatching {
            if( XYCanvas.get().getTemplateManager().hasTemplate(templateName)) {
                // For example, with allAllow false and allowTemplates holding only "a", the
                // template "b" is loaded without the completeness check.
                val needCheckComplete = getLoadCompatConfig().allAllow || getLoadCompatConfig().allowTemplates.contains(templateName)
                XYCanvas.get().getTemplateManager().loadLocalTemplate(
                    templateName, false, needCheckComplete)
                    .map({ wrapLocalTemplate(needCheckComplete, it) })
                    .blockingGet()
            } else {
                null
            }
        }.onFailure {
            defaultLog.logWarn("XYSparkTemplate", "$fileLogDesc: ${it.message}")
        }.getOrNull()
    }

    //endregion

    private fun createLoadCompatConfig(): XYSparkTemplateLoadCompatConfig =
        XYSparkConfigCenter.getTemplateLoadCompatConfig()

}
