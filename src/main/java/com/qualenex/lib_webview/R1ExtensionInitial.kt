/*
 * Connects the R1 web SDK to the app's own services, and per its doc comment init must run before
 * the R1 kit is used. init registers hooks on the global R1SdkManager in a fixed order: a log
 * client that forwards to XHSLog, a no-op step, an exception reporter, the user and device
 * identity, and a 7z extractor backed by Z7Extractor. disableAutoR1Core is a separate call that
 * turns off the SDK's automatic download, install and load of its core.
 */
package com.qualenex.lib_webview

import com.qualenex.common.account.AccountManager
import com.zenlafen.web.sdk.R1SdkManager
import com.zenlafen.web.sdk.utils.R1ExceptionReport
import com.zenlafen.web.sdk.utils.R1Log
import com.zenlafen.web.sdk.utils.R1UnzipUtils
import com.lorvodex.un7zlib.IExtractCallback
import com.lorvodex.un7zlib.Z7Extractor
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.File

/**
 * 使用 R1 Kit 前必须先进行的 extension 注入
 */
object R1ExtensionInitial {
    /**
     * 必须调用
     */
    @JvmOverloads
    fun init(userId: String? = null) {
        // Logging is registered first, so the log client is already in place when the later hooks
        // are set.
        initLog()
        initNoop()
        initExceptionReport()
        setIdentity(userId)
        initUn7zip()
    }

    /**
     * 禁用默认的自动加载
     */
    fun disableAutoR1Core() {
        // Each of the three automatic stages is switched off on its own, so any stage that is
        // still needed must be started explicitly elsewhere.
        R1SdkManager.disableAutoDownloadR1Core()
        R1SdkManager.disableAutoInstallR1Core()
        R1SdkManager.disableAutoLoadR1Core()
    }


    private fun setIdentity(userId: String?) {
        // A null argument falls back to the signed-in account's userId, while a non-null value is
        // passed through even if it is empty.
        R1SdkManager.setUserId(userId ?: AccountManager.userId)
        R1SdkManager.setDeviceId(DeviceUtils.getAppDeviceId())
    }

    private fun initUn7zip() {
        // Adapts the SDK's unzip hook to Z7Extractor, so every archive the SDK hands over is
        // extracted by extract7z.
        R1SdkManager.setUn7zip { zipFile, targetDir, callback ->
            extract7z(zipFile, targetDir, callback)
        }
    }

    private fun extract7z(zipFile: File, targetDir: File, callback: R1UnzipUtils.IUnzipCallback) {
        // Only the absolute paths are passed on, and the start, file-count and progress events are
        // ignored, so the SDK callback hears only the final success or error.
        Z7Extractor.extractFile(zipFile.absolutePath, targetDir.absolutePath, object : IExtractCallback {
            override fun onStart() {}
            override fun onGetFileNum(fileNum: Int) {}
            override fun onProgress(name: String?, extractPath: String?, size: Long) {}
            override fun onSucceed() {
                XHSLog.infoAppLog(
                    "R1ExtensionInitial",
                    "R1 un7zip succeed: ${zipFile.absolutePath} to ${targetDir.absolutePath}"
                )
                callback.onSucceed()
            }

            // The failure is logged at info level and then forwarded to the SDK with the same code
            // and message.
            override fun onError(retCode: Int, errorMsg: String?) {
                XHSLog.infoAppLog(
                    "R1ExtensionInitial",
                    "R1 un7zip error: $retCode, $errorMsg"
                )
                callback.onError(retCode, errorMsg)
            }
        })
    }

    private fun initExceptionReport() {
        R1SdkManager.setExceptionReport(object : R1ExceptionReport.IExceptionReport {
            override fun reportJavaStackTrace(message: String?) {
                // 非崩溃异常上报，直接忽略即可
            }

            override fun reportJavaException(throwable: Throwable?) {
                // java 崩溃异常上报
            }
        })
    }

    private fun initLog() {
        // Each R1Log level maps to the XHSLog call of the same level, and e also passes on the
        // throwable.
        R1SdkManager.setLogClient(object : R1Log.IR1Log {
            override fun d(tag: String?, msg: String?) {
                XHSLog.debugAppLog(tag, msg)
            }

            override fun i(tag: String?, msg: String?) {
                XHSLog.infoAppLog(tag, msg)
            }

            override fun e(tag: String?, msg: String?, tr: Throwable?) {
                XHSLog.errorAppLogWithThrowable(tag, msg, tr)
            }

            override fun v(tag: String?, msg: String?) {
                XHSLog.verboseAppLog(tag, msg)
            }

            override fun w(tag: String?, msg: String?) {
                XHSLog.warnAppLog(tag, msg)
            }
        })
    }

    private fun initNoop() {
    }
}
