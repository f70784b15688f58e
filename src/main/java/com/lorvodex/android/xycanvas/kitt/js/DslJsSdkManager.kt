/*
 * Keeps one downloaded JavaScript SDK file in internal storage, alongside a bundled copy in assets
 * that serves as the fallback. tryUpdateDslJsSdk checks its arguments and versions on the calling
 * thread, then hands the work to a background task. That task downloads a zip, checks its MD5,
 * unzips it, checks the JS file's MD5, copies the file into place and stores a JSON record of
 * version and hashes. readJsSdk reads that record and the file back and verifies MD5 and version;
 * if any check fails it deletes the stored state and returns the asset copy. The isDownloading
 * flag is set before the background task is submitted and cleared only when the download chain
 * finishes or fails to start.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.google.gson.Gson
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.android.xycanvas.utils.isHttpUrl
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.InputStreamReader
import java.security.MessageDigest

/**
 * DSL Kitt JS SDK 管理器
 *
 * 职责：
 * - 管理 JS SDK 的下载、存储、读取
 * - 无可用下载版本时从 assets 加载预置 JS SDK
 * - 从 JSSDK 更新协议接口接收下载信息并调用下载
 */
object DslJsSdkManager {

    private const val TAG = "DslJsSdkManager"


    /** XhsKV 存储标识 */
    private const val KV_ID = "dsl_js_sdk_kv"
    /**
     * Key of the JSON-serialized DslJsSdkInfo record; saving, reading and both delete paths all
     * use this one key.
     */
    private const val KEY_JS_SDK_INFO = "js_sdk_info"

    /** SDK 文件存储目录名 */
    private const val DSL_JS_SDK_DIR = "dsl_jssdk"

    /** SDK 文件名 */
    private const val DSL_JS_SDK_FILE_NAME = "dsl_js_sdk.js"

    /** 预置 JS SDK 在 assets 中的路径 */
    private const val ASSET_JS_SDK_PATH = "dsl_js/dsl_js_sdk.js"

    /** 当前支持的预设 JS SDK 版本 */
    const val PRESET_JS_SDK_VERSION = "1.2.0-beta.1"

    /**
     * Converts DslJsSdkInfo to and from the string kept under KEY_JS_SDK_INFO.
     */
    private val gson = Gson()

    /** 下载标记，防止并发下载 */
    @Volatile
    private var isDownloading = false

    /** 下载任务的 Disposable */
    @Volatile
    private var downloadDisposable: Disposable? = null

    /**
     * 获取 JS SDK 存储目录
     * 路径：App内部存储/dsl_jssdk/
     */
    private val jsSdkDir: File by lazy {
        // The directory is created only on first access of this lazy value; the install step calls
        // parentFile?.mkdirs() itself in case it has since been removed.
        val context = XYCanvas.get().appContext
        File(context.filesDir, DSL_JS_SDK_DIR).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * 获取 XhsKV 实例
     */
    private val xhsKV: XhsKV? by lazy {
        // If the store cannot be opened this stays null for the object's lifetime: every caller
        // uses ?., so saves and removals do nothing, and reads return null, which sends readJsSdk
        // to the asset copy.
        try {
            XhsKV.getKV(KV_ID)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 获取 JS SDK 文件
     */
    internal val jsSdkFile: File
        get() = File(jsSdkDir, DSL_JS_SDK_FILE_NAME)

    /**
     * Re-reads and re-parses storage on every access instead of caching the record.
     */
    internal val downloadedSdkInfo: DslJsSdkInfo?
        get() = getSdkInfoFromStorage()

    internal val jsSdkFilePath: String
        get() = jsSdkFile.absolutePath

    /**
     * 获取 JS SDK 版本号
     *
     * @return 版本号，如果未下载过则返回 "preset"
     */
    fun getJsSdkVersion(): String {
        // Reports only what the stored record says; it does not check that the file exists or
        // matches its MD5.
        val sdkInfo = getSdkInfoFromStorage()
        return if (sdkInfo != null && !sdkInfo.version.isNullOrEmpty()) {
            sdkInfo.version
        } else {
            "preset"
        }
    }

    /**
     * 尝试下载/更新 DSL JS SDK（JSSDK 更新协议接口调用）
     *
     * 执行流程：
     * 1. 参数校验
     * 2. 检查是否正在下载
     * 3. 检查版本：若传入版本 < PRESET_JS_SDK_VERSION，直接回调成功
     * 4. 若本地已存储版本与 version 相同且 jsMd5 一致，直接回调成功
     * 5. 若本地已存储版本高于传入版本，直接回调成功
     * 6. 其他情况：下载、粗略 MD5 校验、解压、细粒度 MD5 校验、保存
     *
     * @param url zip 包下载链接
     * @param version 版本号
     * @param zipMd5 zip 包整体 MD5
     * @param jsMd5 js 文件 MD5
     * @param callback 回调函数，参数为是否成功
     */
    fun tryUpdateDslJsSdk(
        url: String?,
        version: String?,
        zipMd5: String?,
        jsMd5: String?,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // 1. 参数校验
        if (url.isNullOrEmpty() || version.isNullOrEmpty() ||
            zipMd5.isNullOrEmpty() || jsMd5.isNullOrEmpty()) {
            // All four values must be non-empty, because later steps compare against each one and
            // "" would never match a computed hash.
            Logger.logWarn(TAG) { "[下载更新] 参数校验失败: url=${url}, version=${version}, zipMd5=${zipMd5}, jsMd5=${jsMd5}" }
            callback?.invoke(false)
            return
        }

        if (!url.isHttpUrl()) {
            Logger.logError(TAG) { "[下载更新] URL 无效: $url" }
            callback?.invoke(false)
            return
        }

        // 2. 检查是否正在下载
        if (isDownloading) {
            // A call made while a download is running gets false straight away; it neither waits
            // for nor joins the running download.
            Logger.logInfo(TAG) { "[下载更新] 正在下载中，跳过" }
            callback?.invoke(false)
            return
        }

        // 3. 版本检查：若传入版本 < PRESET_JS_SDK_VERSION，直接回调成功
        if (compareVersion(version, PRESET_JS_SDK_VERSION) < 0) {
            // For example, "1.1.0" against "1.2.0-beta.1" compares below zero, so the bundled
            // asset is treated as new enough and true is reported without touching storage.
            Logger.logInfo(TAG) { "[下载更新] 传入版本低于预设版本，无需下载: $version < $PRESET_JS_SDK_VERSION" }
            callback?.invoke(true)
            return
        }

        // 4. 若本地已存储版本与 version 相同且 jsMd5 一致，直接回调成功
        val localInfo = getSdkInfoFromStorage()
        Logger.logDebug(TAG) { "[下载更新] 本地SDK信息: 本地版本=${localInfo?.version}, 传入版本=${version}" }
        // The stored jsMd5 must equal the incoming one exactly, while the file's real hash is
        // compared ignoring case. If the file is missing, control falls through to step 5, which
        // also needs the file, and so ends in a download.
        if (localInfo != null && localInfo.version == version && localInfo.jsMd5 == jsMd5) {
            if (jsSdkFile.exists()) {
                val currentMd5 = calculateFileMd5(jsSdkFile)
                if (currentMd5.equals(jsMd5, ignoreCase = true)) {
                    Logger.logInfo(TAG) { "[下载更新] 本地版本与jsMd5一致，无需更新: version=$version, jsMd5=$jsMd5" }
                    callback?.invoke(true)
                    return
                } else {
                    Logger.logWarn(TAG) { "[下载更新] jsMd5不匹配，需要下载新版本: 期望=$jsMd5, 实际=$currentMd5" }
                }
            }
        }

        // 5. 若本地已存储版本高于传入版本，直接回调成功
        if (localInfo != null && !localInfo.version.isNullOrEmpty()) {
            if (jsSdkFile.exists()) {
                // The fallback to "" is never used here, because the enclosing check rules out a
                // null or empty version. Example: stored "1.3.0" against incoming "1.2.5" gives 1
                // at the second segment, so the local file is kept.
                val comparison = compareVersion(localInfo.version ?: "", version)
                if (comparison > 0) {
                    // 本地版本更高，复用本地版本，直接返回成功
                    Logger.logInfo(TAG) { "[下载更新] 本地版本更高，复用本地版本: 本地=${localInfo.version}, 传入=$version" }
                    callback?.invoke(true)
                    return
                } else if (comparison == 0) {
                    // For equal versions the file is hashed against the incoming jsMd5 even when
                    // the stored jsMd5 differs. A file that already matches the new hash is
                    // therefore accepted without downloading.
                    val currentMd5 = calculateFileMd5(jsSdkFile)
                    if (currentMd5.equals(jsMd5, ignoreCase = true)) {
                        // jsMd5匹配，实际无需更新
                        Logger.logInfo(TAG) { "[下载更新] 版本相同且jsMd5已匹配，无需更新" }
                        callback?.invoke(true)
                        return
                    }
                    // 版本相同但jsMd5不匹配，继续下载流程
                }
            }
        }

        // 6. 其他情况：触发下载、校验、保存流程
        isDownloading = true
        Logger.logInfo(TAG) { "[下载更新] 开始下载更新: version=$version, url=$url" }

        // From here on the callback is invoked by the submitted task or by the download stream,
        // not by this method.
        LightExecutor.submitNamedFunctionShortIo("dsl_js_sdk_update") {
            downloadAndVerifyJsSdk(url, version, zipMd5, jsMd5, callback)
        }
    }

    /**
     * 同步读取 JS SDK 源码（阻塞调用）
     *
     * 执行逻辑：
     * 1. 开启强制预设版本时：删除已下载版本，读取 preset 版本
     * 2. 若本地没有之前存储的 JSSDK 信息：读取 preset 版本
     * 3. 若本地有 JSSDK 信息：
     *    - 原始 JS 文件不存在：上报，读取 preset 版本的 JS 文件
     *    - 校验 JS 文件的 MD5 是否与存储信息一致：
     *      - 不一致：删除之前的 JSSDK 信息，上报，读取 preset 版本的 JS 文件
     *      - 一致但版本低于预设版本：删除已下载版本，读取 preset 版本的 JS 文件
     *      - 一致但读取的字符串为空：删除已下载版本，上报，读取 preset 版本的 JS 文件
     *      - 一致：读取指定路径的 JS 文件，上报
     */
    fun readJsSdk(): String? {
        // Any exception in the checks below leads to the asset copy, reported with an empty
        // version.
        try {
            // 强制使用预设版本（开发者调试选项）
            if (DslExpUtils.enableForcePresetJsRuntime()) {
                // While the flag is on, every call deletes the downloaded file and record, so
                // turning the flag off later still leaves only the preset until a new download
                // completes.
                Logger.logInfo(TAG) { "[读取SDK] 强制使用预设版本（开发者选项）" }
                // 删除已下载版本，避免持久保留
                deleteCorruptedJsSdk()
                return readFromAssetsWithMonitor("", "preset")
            }

            // 1. 读取本地存储的 JSSDK 信息
            val sdkInfo = getSdkInfoFromStorage()

            // 2. 若本地没有之前存储的 JSSDK 信息：读取 preset 版本
            if (sdkInfo == null) {
                Logger.logInfo(TAG) { "[读取SDK] 无下载信息，使用预设源码" }
                return readFromAssetsWithMonitor("", "preset")
            }

            // 3. 若本地有 JSSDK 信息：
            // 3.1 原始 JS 文件不存在：上报，读取 preset 版本
            if (!jsSdkFile.exists()) {
                Logger.logWarn(TAG) { "[读取SDK] 本地文件不存在，使用预设源码" }
                // Failure codes used by this manager: -202 file missing, -203 MD5 mismatch, -204
                // empty file, -201 asset read failure. In this branch the stored record is kept;
                // only the later checks delete it.
                DslKittJSSDKMonitor.reportLoadFailure(sdkInfo.version ?: "", sdkInfo.jsMd5, "remote", -202, "Local file not found")
                return readFromAssetsWithMonitor(sdkInfo.version ?: "", "preset")
            }

            // 3.2 验证 JS 文件的 MD5
            val currentMd5 = calculateFileMd5(jsSdkFile)
            // calculateFileMd5 returns "" when hashing fails, so an unreadable file counts as a
            // mismatch even if the stored jsMd5 were also empty.
            if (currentMd5.isEmpty() || !currentMd5.equals(sdkInfo.jsMd5, ignoreCase = true)) {
                Logger.logWarn(TAG) { "[读取SDK] MD5不匹配，使用预设源码: 期望=${sdkInfo.jsMd5}, 实际=$currentMd5" }
                // MD5 不匹配：删除已下载版本，避免持久保留
                deleteCorruptedJsSdk()
                DslKittJSSDKMonitor.reportLoadFailure(sdkInfo.version ?: "", sdkInfo.jsMd5, "remote", -203, "MD5 mismatch: expected=${sdkInfo.jsMd5}, actual=$currentMd5")
                return readFromAssetsWithMonitor(sdkInfo.version ?: "", "preset")
            }

            // MD5 一致：检查版本号，如果版本号 < PRESET_JS_SDK_VERSION 则不加载
            val sdkVersion = sdkInfo.version ?: ""
            // An empty stored version skips this check. Example: a stored "1.1.9" compares below
            // "1.2.0-beta.1", so the download is deleted and the preset is reported under
            // PRESET_JS_SDK_VERSION.
            if (sdkVersion.isNotEmpty() && compareVersion(sdkVersion, PRESET_JS_SDK_VERSION) < 0) {
                // 版本太旧：删除已下载版本，使用 preset 版本
                Logger.logInfo(TAG) { "[读取SDK] 下载版本低于预设版本，忽略: $sdkVersion < $PRESET_JS_SDK_VERSION" }
                deleteCorruptedJsSdk()
                return readFromAssetsWithMonitor(PRESET_JS_SDK_VERSION, "preset")
            }

            // 读取完整内容
            val content = jsSdkFile.readText(Charsets.UTF_8)

            // 检查文件内容是否为空
            if (content.isEmpty()) {
                Logger.logWarn(TAG) { "[读取SDK] 本地文件为空，使用预设源码" }
                // 文件为空：删除已下载版本，避免持久保留
                deleteCorruptedJsSdk()
                DslKittJSSDKMonitor.reportLoadFailure(sdkInfo.version ?: "", sdkInfo.jsMd5, "remote", -204, "Local file is empty")
                return readFromAssetsWithMonitor(sdkInfo.version ?: "", "preset")
            }

            Logger.logInfo(TAG) { "[读取SDK] 完成，使用下载版本: ${sdkInfo.version}, 长度: ${content.length}" }
            // Reports the hash just computed from the file, which at this point equals the stored
            // jsMd5 apart from letter case.
            DslKittJSSDKMonitor.reportLoadSuccess(sdkInfo.version ?: "", currentMd5, "remote")
            return content
        } catch (e: Throwable) {
            Logger.logWarn(TAG, e) { "[读取SDK] 读取JS SDK异常，使用预设源码: ${e.message}" }
            return readFromAssetsWithMonitor("", "preset")
        }
    }

    // ==================== 私有方法 ====================

    /**
     * 下载并校验 JS SDK（在工作线程执行）
     */
    @TryCatchReviewed
    internal fun downloadAndVerifyJsSdk(url: String, version: String, zipMd5: String, jsMd5: String, callback: ((Boolean) -> Unit)?) {
        // System.nanoTime() gives each run its own cache subdirectory, so leftovers from one run
        // cannot be mistaken for another's. doFinally or the catch below removes it.
        val tempDir = "${XYCanvas.get().appContext.cacheDir.absolutePath}${File.separator}dsl_js_sdk_download_${System.nanoTime()}"

        try {
            Logger.logInfo(TAG) { "[下载SDK] 开始下载: version=$version, url=$url" }

            // zipMd5 is handed to the downloader, and the zip's MD5 is also checked explicitly
            // after the download.
            val template = TemplateEntity(
                name = "dsl_js_sdk",
                url = url,
                md5 = zipMd5,
                version = version,
                fileType = "zip"
            )

            // The download emits the zip path. observeOn moves the checks and copy onto a short-IO
            // scheduler. Any exception in flatMap becomes Single.error, which the error handler
            // below turns into a code.
            downloadDisposable = XYCanvas.get().newTemplateDownloader()
                .download(template, tempDir)
                .observeOn(LightExecutor.createShortIoSchedulerAlt())
                .flatMap { zipFilePath ->
                    try {
                        Logger.logInfo(TAG) { "[下载SDK] 下载成功: $zipFilePath" }

                        // 1. 校验 zip 包 MD5
                        val zipFile = File(zipFilePath)
                        if (!zipFile.exists()) {
                            Logger.logError(TAG) { "[下载SDK] zip文件不存在: $zipFilePath" }
                            // This message contains "not exists", which the error mapping turns
                            // into -102.
                            throw IllegalStateException("Zip file not exists")
                        }

                        val actualZipMd5 = calculateFileMd5(zipFile)
                        if (!actualZipMd5.equals(zipMd5, ignoreCase = true)) {
                            Logger.logError(TAG) { "[下载SDK] zip MD5不匹配: 期望=$zipMd5, 实际=$actualZipMd5" }
                            // Both this and the JS hash failure contain "MD5 mismatch" and map to
                            // -203.
                            throw IllegalStateException("Zip MD5 mismatch")
                        }
                        Logger.logInfo(TAG) { "[下载SDK] zip MD5校验通过: $actualZipMd5" }

                        // 2. 解压 zip 包
                        val unzipDir = File(tempDir, "unzip")
                        unzipDir.mkdirs()
                        // Extracts into tempDir/unzip, so cleanup of tempDir removes the extracted
                        // files as well.
                        FileUtils.unzipFilePath(zipFile.absolutePath, unzipDir.absolutePath)
                        Logger.logInfo(TAG) { "[下载SDK] 解压成功: ${unzipDir.absolutePath}" }

                        // 3. 查找并校验 js 文件 MD5
                        val jsFile = findJsFileInDir(unzipDir)
                        if (jsFile == null) {
                            // The message contains "not found" and maps to -202.
                            throw IllegalStateException("JS file not found after unzip")
                        }

                        val actualJsMd5 = calculateFileMd5(jsFile)
                        if (!actualJsMd5.equals(jsMd5, ignoreCase = true)) {
                            Logger.logError(TAG) { "[下载SDK] JS MD5不匹配: 期望=$jsMd5, 实际=$actualJsMd5" }
                            throw IllegalStateException("JS MD5 mismatch")
                        }
                        Logger.logInfo(TAG) { "[下载SDK] JS MD5校验通过: $actualJsMd5, 文件大小=${jsFile.length()} bytes" }

                        // 4. 删除旧版本（如果存在）
                        if (jsSdkFile.exists()) {
                            // The old file is deleted before the copy. If the copy then fails, the
                            // old record still names a file that is missing, and readJsSdk falls
                            // back to the preset with code -202.
                            jsSdkFile.delete()
                        }

                        // 5. 确保目标目录存在
                        jsSdkFile.parentFile?.mkdirs()

                        // 6. 复制到目标位置
                        jsFile.copyTo(jsSdkFile, overwrite = true)

                        // 7. 保存 SDK 信息到存储
                        val sdkInfo = DslJsSdkInfo(version, zipMd5, jsMd5)
                        // The record is written only after the copy. saveSdkInfoToStorage swallows
                        // its own errors; if it fails, the old record no longer matches the new
                        // file, so the next readJsSdk detects an MD5 mismatch and deletes both.
                        saveSdkInfoToStorage(sdkInfo)
                        Logger.logInfo(TAG) { "[下载SDK] SDK信息已保存: version=$version, path=${jsSdkFile.absolutePath}" }

                        // Emits true so that doOnSuccess runs; the value itself is ignored.
                        Single.just(true)
                    } catch (e: Exception) {
                        Logger.logError(TAG, e) { "[下载SDK] 处理下载结果异常: ${e.message}" }
                        Single.error(e)
                    }
                }
                .doOnSuccess { _ ->
                    // 成功回调
                    DslKittJSSDKMonitor.reportLoadSuccess(version, jsMd5, "download")
                    callback?.invoke(true)
                }
                .doOnError { error ->
                    // 失败回调
                    Logger.logError(TAG, error) { "[下载SDK] 下载失败: ${error.message}" }
                    // Errors are classified by message substring, checked in this order. Network
                    // or downloader errors with other messages fall to -103.
                    val errorCode = when {
                        error.message?.contains("not exists") == true -> -102  // 文件不存在
                        error.message?.contains("MD5 mismatch") == true -> -203  // MD5不匹配
                        error.message?.contains("not found") == true -> -202  // 文件不存在
                        else -> -103  // 其他错误
                    }
                    DslKittJSSDKMonitor.reportLoadFailure(version, jsMd5, "download", errorCode, "Download error: ${error.message}")
                    callback?.invoke(false)
                }
                .doFinally {
                    // Runs after success or error and when the subscription is disposed, so the
                    // flag is cleared on every path once the chain has started.
                    isDownloading = false
                    cleanupTempDir(tempDir)
                }
                .subscribe({ _ -> }, { error ->
                    Logger.logError(TAG, error) { "[下载SDK] 下载异常: ${error.message}" }
                })

        } catch (e: Throwable) {
            // Covers exceptions thrown while building or subscribing to the chain. In that case
            // doFinally never runs, so this block clears the flag and the temp directory itself.
            Logger.logError(TAG, e) { "[下载SDK] 下载SDK异常: ${e.message}" }
            DslKittJSSDKMonitor.reportLoadFailure(version, jsMd5, "download", -104, "Download exception: ${e.message}")
            isDownloading = false
            callback?.invoke(false)
            cleanupTempDir(tempDir)
        }
    }

    /**
     * 在目录中查找 JS 文件
     */
    private fun findJsFileInDir(dir: File): File? {
        return try {
            // Only the top level of the extracted directory is searched. The first .js file in
            // listFiles order is used, and that order is not sorted.
            dir.listFiles()?.firstOrNull { it.isFile && it.name.endsWith(".js") }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[下载SDK] 查找JS文件异常: ${e.message}" }
            null
        }
    }

    /**
     * 删除已下载的JS SDK文件和存储信息
     */
    internal fun deleteDownloadedJsSdk(): Boolean {
        return try {
            // Returns true even when no file existed; fileDeleted only goes to the log.
            val fileDeleted = if (jsSdkFile.exists()) jsSdkFile.delete() else false
            xhsKV?.remove(KEY_JS_SDK_INFO)
            Logger.logInfo(TAG) { "[下载SDK] 已删除下载版本: fileDeleted=$fileDeleted" }
            true
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[下载SDK] 删除下载版本异常: ${e.message}" }
            false
        }
    }

    /**
     * 从存储读取 SDK 信息
     */
    private fun getSdkInfoFromStorage(): DslJsSdkInfo? {
        return try {
            // A missing or empty entry yields null, which callers treat as "nothing downloaded".
            val json = xhsKV?.getString(KEY_JS_SDK_INFO, null)
            if (json.isNullOrEmpty()) {
                Logger.logDebug(TAG) { "[读取SDK] 存储的SDK信息为空" }
                null
            } else {
                // Gson fills fields reflectively, so version or jsMd5 can still be null despite
                // Kotlin types; callers guard with ?: "".
                val sdkInfo = gson.fromJson(json, DslJsSdkInfo::class.java)
                Logger.logDebug(TAG, null, LogFilterMode.SAMPLE) { "[读取SDK] 加载SDK信息: version=${sdkInfo?.version}" }
                sdkInfo
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[读取SDK] 读取SDK信息异常: ${e.message}" }
            null
        }
    }

    /**
     * 从 Asset 文件同步读取 JS SDK 源码
     *
     * 注意：此方法会阻塞调用线程，应在 IO 线程调用
     *
     * @return 源码字符串，读取失败返回 null
     */
    private fun readFromAssets(): String? {
        return try {
            // Reads the whole bundled file on the calling thread; use closes the stream even when
            // reading fails.
            XYCanvas.get().appContext.assets.open(ASSET_JS_SDK_PATH).use { inputStream ->
                InputStreamReader(inputStream, Charsets.UTF_8).readText()
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[读取SDK] 从assets读取源码失败: ${e.message}" }
            null
        }
    }

    /**
     * 保存 SDK 信息到存储
     */
    private fun saveSdkInfoToStorage(sdkInfo: DslJsSdkInfo) {
        try {
            val json = gson.toJson(sdkInfo)
            // With xhsKV null nothing is stored, and no error is logged.
            xhsKV?.putString(KEY_JS_SDK_INFO, json)
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[下载SDK] 保存SDK信息异常: ${e.message}" }
        }
    }

    /**
     * 计算文件的 MD5 值
     */
    private fun calculateFileMd5(file: File): String {
        // Returns "" for a missing file or a directory; because expected hashes are non-empty, ""
        // never matches them.
        if (!file.exists() || !file.isFile) {
            return ""
        }

        return try {
            // The file is fed to the digest in 8192-byte chunks, so it is never held in memory
            // whole.
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { inputStream ->
                val buffer = ByteArray(8192)
                var bytesRead: Int
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }
            val md5Bytes = digest.digest()
            // Produces 32 lower-case hex characters; every caller compares with ignoreCase, so
            // upper-case hashes supplied from outside still match.
            md5Bytes.joinToString("") { "%02x".format(it) }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[计算MD5] 计算MD5异常: ${e.message}" }
            ""
        }
    }

    /**
     * 清理临时目录
     */
    private fun cleanupTempDir(tempDir: String) {
        try {
            val tempDirFile = File(tempDir)
            if (tempDirFile.exists()) {
                // Removes the downloaded zip and the unzip directory together.
                tempDirFile.deleteRecursively()
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[清理临时目录] 清理异常: $tempDir" }
        }
    }

    /**
     * 从 assets 文件读取 JS SDK 源码（带监控上报）
     *
     * @param version SDK 版本号
     * @param loadType 加载类型 ("preset" 或其他)
     * @return 源码字符串，读取失败返回 null
     */
    private fun readFromAssetsWithMonitor(version: String, loadType: String): String? {
        // Every caller passes "preset" as loadType, and the MD5 is reported as "" because the
        // asset is not hashed.
        val content = readFromAssets()
        if (content != null) {
            DslKittJSSDKMonitor.reportLoadSuccess(version, "", loadType)
        } else {
            DslKittJSSDKMonitor.reportLoadFailure(version, "", loadType, -201, "Read from assets failed")
        }
        return content
    }

    /**
     * 比较两个版本号
     *
     * @param version1 第一个版本号
     * @param version2 第二个版本号
     * @return 负数表示 version1 < version2, 0 表示相等（或比较异常）, 正数表示 version1 > version2
     */
    private fun compareVersion(version1: String, version2: String): Int {
        return try {
            // Compares the numeric core first and the pre-release tag only on a tie. Example:
            // "1.2.0-beta.1" against "1.2.0" ties on [1,2,0], then beta.1 against none gives -1.
            val (v1Main, v1Pre) = splitVersionAndPrerelease(version1)
            val (v2Main, v2Pre) = splitVersionAndPrerelease(version2)

            // A segment that is not a number becomes 0, so "1.x" equals "1.0".
            val parts1 = v1Main.split(".").map { it.toIntOrNull() ?: 0 }
            val parts2 = v2Main.split(".").map { it.toIntOrNull() ?: 0 }
            // The shorter list is padded with zeros, so "1.2" equals "1.2.0".
            val maxLen = maxOf(parts1.size, parts2.size)

            for (i in 0 until maxLen) {
                val p1 = parts1.getOrNull(i) ?: 0
                val p2 = parts2.getOrNull(i) ?: 0
                if (p1 != p2) {
                    // Returns the difference itself rather than its sign. Callers only test it
                    // against 0.
                    return p1 - p2
                }
            }
            comparePrerelease(v1Pre, v2Pre)
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[版本比较] 比较版本号异常: $version1 vs $version2" }
            // A failed comparison counts as equal. In tryUpdateDslJsSdk that leads to the MD5
            // check instead of a version decision.
            0
        }
    }

    private fun splitVersionAndPrerelease(version: String): Pair<String, String?> {
        // Splits at the first '-', so "1.2.0-beta-2" has the pre-release tag "beta-2".
        val index = version.indexOf('-')
        return if (index < 0) {
            version to null
        } else {
            version.substring(0, index) to version.substring(index + 1)
        }
    }

    /**
     * 比较预发布标识，无预发布标识的版本视为更高
     */
    private fun comparePrerelease(pre1: String?, pre2: String?): Int {
        // A version without a tag ranks above one with a tag, so a release beats its betas.
        if (pre1 == null) return if (pre2 == null) 0 else 1
        if (pre2 == null) return -1

        val parts1 = pre1.split(".")
        val parts2 = pre2.split(".")
        val max = maxOf(parts1.size, parts2.size)
        for (i in 0 until max) {
            // When one tag is a prefix of the other, the shorter ranks lower: "beta" is below
            // "beta.1".
            val left = parts1.getOrNull(i) ?: return -1
            val right = parts2.getOrNull(i) ?: return 1
            val leftNum = left.toIntOrNull()
            val rightNum = right.toIntOrNull()
            // Two numeric parts compare as numbers ("2" below "10"). Otherwise the parts compare
            // as strings, so "1" is below "alpha" and "10" is below "9" only when compared against
            // a text part.
            val result = if (leftNum != null && rightNum != null) {
                leftNum.compareTo(rightNum)
            } else {
                left.compareTo(right)
            }
            if (result != 0) return result
        }
        return 0
    }

    /**
     * 删除已下载的 JS SDK
     *
     * 用于强制预设、文件为空、MD5 不匹配、版本过旧等情况
     */
    private fun deleteCorruptedJsSdk() {
        // Does the same cleanup as deleteDownloadedJsSdk but returns no result; the callers in
        // readJsSdk go on to the asset copy either way.
        try {
            if (jsSdkFile.exists()) {
                val deleted = jsSdkFile.delete()
                Logger.logInfo(TAG) { "[清理SDK] 已删除损坏的下载版本: deleted=$deleted" }
            }
            xhsKV?.remove(KEY_JS_SDK_INFO)
            Logger.logInfo(TAG) { "[清理SDK] 清理完成" }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "[清理SDK] 清理异常: ${e.message}" }
        }
    }
}
