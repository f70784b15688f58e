/*
 * Handles two kinds of scanned debug URLs. A URL with a `code` parameter sets up the DSL preview
 * bridge, connects it, and starts a 10-second timer that is cancelled once the preview page
 * reports a successful open. A `lock_template` or `path` URL downloads a template zip on the IO
 * dispatcher and unzips it under the app's debug template directory. It then saves a JSON record
 * for that template in LukeKv on the main thread. `requestCounter` and `pendingTimeout` tie each
 * timeout to the connect that scheduled it.
 */
package com.lorvodex.dev.luke

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.qualenex.lib_dsl.debugger.DotsJsbNativePageJumper
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslPreviewDebugManager
import com.lorvodex.dev.tools.R
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * DSL 预览 Bridge 通信工具。承接两类请求：
 * 1. 带 `code` 参数的 URL → 初始化 bridge 并发起连接；
 * 2. `lock_template` / `path` URL → 下载模板 zip 并写入 LukeKv。
 */
internal object DslRequestUtil {

    private const val TAG = "dian-Luke-Req"
    private const val CONNECT_TIMEOUT_MS = 10_000L

    private val gson: Gson = Gson()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Set only after `initBridge` returns normally, so a failed init is tried again on the next
     * connect.
     */
    @Volatile
    private var bridgeInitialized: Boolean = false
    @Volatile
    private var pendingTimeout: Runnable? = null
    // 每次发起新 connect 即递增，旧 Timeout 的快照与最新不一致则丢弃，防止旧请求回调误伤新 connect。
    private val requestCounter = java.util.concurrent.atomic.AtomicInteger(0)

    /**
     * Checks run in order (blank URL, unparsable URL, missing `code`, XYCanvas not initialized),
     * and each failure shows its own toast before any bridge work.
     */
    fun dslConnect(context: Context, url: String) {
        if (url.isBlank()) {
            XHSToast.showRes(R.string.luke_qr_url_empty)
            return
        }
        val uri = runCatching { Uri.parse(url) }.getOrNull()
        if (uri == null) {
            XHSToast.showRes(R.string.luke_qr_url_invalid)
            return
        }
        val code = uri.getQueryParameter("code")
        if (code.isNullOrBlank()) {
            XHSToast.showRes(R.string.luke_qr_connect_param_missing)
            return
        }
        if (!XYCanvas.hasInitialized()) {
            XHSToast.showRes(R.string.luke_bridge_xycanvas_uninit)
            return
        }
        try {
            val application = context.applicationContext as? Application
                ?: throw IllegalStateException("applicationContext is not Application")
            if (!bridgeInitialized) {
                DslPreviewDebugManager.initBridge(application)
                bridgeInitialized = true
            }
            // The listener and the timer are installed before `connect`, so a success callback
            // that arrives right away still finds a pending timeout to cancel.
            registerPreviewPageOpenCallback()
            scheduleTimeout(context.applicationContext, code)
            DslPreviewDebugManager.connect(code)
            XHSToast.showRes(R.string.luke_bridge_connecting)
        } catch (throwable: Throwable) {
            // A failure anywhere in the block also clears the timer, so no timeout toast follows
            // the failure toast.
            cancelTimeout()
            XHSLog.errorAppLogWithThrowable(TAG, "dslConnect failed", throwable)
            XHSToast.showText(context.getString(R.string.luke_bridge_connect_failed, throwable.message ?: ""))
        }
    }

    fun lockTemplate(context: Context, url: String) {
        parseAndLockTemplate(
            context = context,
            url = url,
            paramKey = "lock_template",
            missingParamRes = R.string.luke_qr_param_missing
        )
    }

    /**
     * `path` 参数与 `lock_template` 一样指向模板 zip 下载地址，二者共用下载 / 写 kv 流程。
     */
    fun lockReplacePath(context: Context, url: String) {
        parseAndLockTemplate(
            context = context,
            url = url,
            paramKey = "path",
            missingParamRes = R.string.luke_qr_replace_param_missing
        )
    }

    /**
     * Both public lock entry points pass through here; only the query key and the
     * missing-parameter message differ.
     */
    private fun parseAndLockTemplate(
        context: Context,
        url: String,
        paramKey: String,
        missingParamRes: Int
    ) {
        if (url.isBlank()) {
            XHSToast.showRes(R.string.luke_qr_url_empty)
            return
        }
        val uri = runCatching { Uri.parse(url) }.getOrNull()
        if (uri == null) {
            XHSToast.showRes(R.string.luke_qr_url_invalid)
            return
        }
        val downloadUrl = uri.getQueryParameter(paramKey)
        val name = uri.getQueryParameter("name").orEmpty()
            .ifEmpty { downloadUrl?.let { Uri.parse(it)?.lastPathSegment?.removeSuffix(".zip") } ?: "" }
        val version = uri.getQueryParameter("version").orEmpty()
        if (downloadUrl.isNullOrBlank() || name.isBlank()) {
            XHSToast.showRes(missingParamRes)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // `getExternalFilesDir` can return null, for example when shared storage is
            // unavailable, so an internal directory of the same name is used instead.
            val externalDir = context.getExternalFilesDir("luke_debug_templates")
                ?: File(context.filesDir, "luke_debug_templates")
            val zipDir = File(externalDir, "zip")
            val targetDir = File(externalDir, name)
            // Rejects names that would leave the base directory or resolve to it. For example
            // `../x` resolves to a sibling, and `.` resolves to the base itself, so both fail the
            // strict-child check.
            if (!isInsideDir(externalDir, targetDir) || !isInsideDir(zipDir, File(zipDir, "$name.zip"))) {
                XHSLog.warnAppLog(TAG, "parseAndLockTemplate skip invalid name=$name")
                withContext(Dispatchers.Main) {
                    XHSToast.showRes(missingParamRes)
                }
                return@launch
            }

            val downloaded = try {
                // Removes the earlier extraction so files from an older archive do not mix with
                // the new one.
                if (targetDir.exists()) {
                    targetDir.deleteRecursively()
                }
                // The archive is unpacked into the base directory, not `targetDir`. Success
                // therefore also requires the zip to have created a top-level folder named `name`.
                downloadZip(downloadUrl, zipDir, externalDir, name) && targetDir.exists()
            } catch (throwable: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "downloadZip failed", throwable)
                false
            }

            // Toasts and the kv write run on the main thread. A download failure stops here, and
            // nothing is written.
            withContext(Dispatchers.Main) {
                if (!downloaded) {
                    XHSToast.showRes(R.string.luke_template_download_failed)
                    return@withContext
                }
                val written = try {
                    writePreviewKv(
                        name = name,
                        version = version,
                        downloadUrl = downloadUrl,
                        localPath = targetDir.absolutePath
                    )
                } catch (throwable: Throwable) {
                    XHSLog.errorAppLogWithThrowable(TAG, "writePreviewKv failed", throwable)
                    false
                }
                if (written) {
                    XHSToast.showRes(R.string.luke_template_lock_success)
                } else {
                    XHSToast.showRes(R.string.luke_template_lock_failed)
                }
            }
        }
    }

    /**
     * The base path gets a separator appended, so `/t/abc` is not treated as inside `/t/ab`, and
     * the base itself does not count as inside.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean = runCatching {
        file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
    }.getOrDefault(false)

    /**
     * Each call takes a new id and drops the previous runnable. Only the newest connect can ever
     * show a timeout.
     */
    private fun scheduleTimeout(context: Context, code: String) {
        val requestId = requestCounter.incrementAndGet()
        pendingTimeout?.let(mainHandler::removeCallbacks)
        val timeout = Runnable { onConnectTimeout(requestId, code, context) }
        pendingTimeout = timeout
        mainHandler.postDelayed(timeout, CONNECT_TIMEOUT_MS)
    }

    private fun cancelTimeout() {
        pendingTimeout?.let(mainHandler::removeCallbacks)
        pendingTimeout = null
        // Bumping the counter makes a runnable that escaped removal see a mismatched id and return
        // without acting.
        requestCounter.incrementAndGet()
    }

    private fun onConnectTimeout(requestId: Int, code: String, context: Context) {
        // A stale id means a newer connect or a cancel happened after this timer was scheduled.
        if (requestCounter.get() != requestId) return
        pendingTimeout = null
        XHSLog.warnAppLog(TAG, "dslConnect timeout: preview page not opened in ${CONNECT_TIMEOUT_MS}ms, code=$code")
        XHSToast.showText(context.getString(R.string.luke_bridge_open_timeout))
    }

    private fun registerPreviewPageOpenCallback() {
        // Overwrites any previous listener. A failed open is only logged, so the timeout still
        // fires later.
        DotsJsbNativePageJumper.jumpListener = { uri, success ->
            if (success) {
                XHSLog.infoAppLog(TAG, "dslConnect open preview page success: uri=$uri")
                cancelTimeout()
            } else {
                XHSLog.warnAppLog(TAG, "dslConnect open preview page failed: uri=$uri")
            }
        }
    }

    /**
     * Returns false only for a non-2xx status. Network and unzip errors are thrown to the caller,
     * and in that case the zip file is left on disk.
     */
    @Throws(IOException::class)
    private fun downloadZip(url: String, zipDir: File, targetDir: File, name: String): Boolean {
        zipDir.mkdirs()
        targetDir.mkdirs()
        val zipFile = File(zipDir, "$name.zip")
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000
            readTimeout = 30_000
            requestMethod = "GET"
        }
        try {
            val code = connection.responseCode
            if (code !in 200..299) {
                XHSLog.warnAppLog(TAG, "downloadZip http ${connection.responseCode} url=$url")
                return false
            }
            connection.inputStream.use { input ->
                zipFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        } finally {
            // The connection is closed on both the error-status path and the copy path. Unzipping
            // happens after it is closed.
            connection.disconnect()
        }
        unzip(zipFile, targetDir)
        // The archive is deleted only after a full unzip without errors.
        zipFile.delete()
        return true
    }

    @Throws(IOException::class)
    private fun unzip(zipFile: File, targetDir: File) {
        ZipInputStream(BufferedInputStream(FileInputStream(zipFile), 8192)).use { zis ->
            var entry = zis.nextEntry
            // Entries are processed in stream order. A file entry creates its parent directories
            // itself, so it does not depend on a directory entry coming first.
            while (entry != null) {
                val entryFile = File(targetDir, entry.name)
                val entryPath = entryFile.canonicalPath
                val targetPath = targetDir.canonicalPath
                // 仅允许解压到目标目录内部，防止 zip 条目路径穿越
                if (entryPath != targetPath && !entryPath.startsWith(targetPath + File.separator)) {
                    XHSLog.warnAppLog(TAG, "unzip skip suspicious entry=${entry.name}")
                    entry = zis.nextEntry
                    continue
                }
                if (entry.isDirectory) {
                    entryFile.mkdirs()
                } else {
                    entryFile.parentFile?.mkdirs()
                    entryFile.outputStream().use { fos -> zis.copyTo(fos) }
                }
                entry = zis.nextEntry
            }
        }
    }

    private fun writePreviewKv(
        name: String,
        version: String,
        downloadUrl: String,
        localPath: String
    ): Boolean {
        val record = PreviewRecord(
            name = name,
            version = version,
            url = downloadUrl,
            localPath = localPath
        )
        // Records are keyed by template name, so locking the same name again replaces the earlier
        // record. The stored JSON has the fields name, version, url and localPath.
        LukeKv.getDebugKv().putString(name, gson.toJson(record))
        // Always true once `putString` returns. Failures reach the caller only as exceptions.
        return true
    }

    private data class PreviewRecord(
        val name: String,
        val version: String,
        val url: String,
        val localPath: String
    )
}
