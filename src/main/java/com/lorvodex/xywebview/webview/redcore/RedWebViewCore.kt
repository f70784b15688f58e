/*
 * Adapts the R1 SDK to the BaseWebViewCore contract so the app can download, install, initialize
 * and use the R1 browser core. downloadCoreFile routes the SDK's downloads through the downloader
 * held by WebViewCoreContext and then reports the SDK's default download file; installCore
 * installs that same file. initCore writes the shared core state and fetches the core version on a
 * background executor. Most web view and cookie calls check isCoreInitSuccess and otherwise
 * delegate to defaultWebViewCoreContext.core, so callers can use them before or after R1 init
 * succeeds.
 */
package com.lorvodex.xywebview.webview.redcore

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zenlafen.web.sdk.R1CoreListener
import com.zenlafen.web.sdk.R1SdkManager
import com.zenlafen.web.sdk.core_updater.IDownloader
import com.zenlafen.web.sdk.webkit.CookieManager
import com.zenlafen.web.sdk.webkit.ValueCallback
import com.zenlafen.web.sdk.webkit.WebSettings
import com.zenlafen.web.sdk.webkit.WebView
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.api.CookieManagerValueCallback
import com.lorvodex.xywebview.webview.core.BaseWebViewCore
import com.lorvodex.xywebview.webview.core.DownloadCoreScene
import com.lorvodex.xywebview.webview.core.WebViewCoreConfig
import com.lorvodex.xywebview.webview.core.WebViewCoreContext
import com.lorvodex.xywebview.webview.core.WebViewCoreDownloadListener
import com.lorvodex.xywebview.webview.core.WebViewCoreInstallListener
import com.lorvodex.xywebview.webview.core.WebViewCoreLoadListener
import com.lorvodex.xywebview.webview.core.WebViewCoreLog
import com.lorvodex.xywebview.webview.core.defaultWebViewCoreContext
import java.io.File

/**
 * Red浏览器内核
 */
internal class RedWebViewCore(
    private val app: Application?,
    config: WebViewCoreConfig
) : BaseWebViewCore(app, config) {

    /**
     * Volatile because the background task in initCore writes it and getCoreVersion may read it
     * from any thread. It stays 0 until that fetch succeeds.
     */
    @Volatile
    private var r1CoreVersion: Int = 0

    /**
     * Pushes the "config" and "controller" extras to the SDK on construction, before any other SDK
     * call made here. A non-String value under either key throws ClassCastException from the cast.
     */
    init {
        R1SdkManager.updateConfig(
            config.extra["config"] as String?,
            config.extra["controller"] as String?
        )
    }

    /**
     * Precondition: a downloader must already be set on WebViewCoreContext, otherwise the listener
     * fails at once and nothing is sent to the SDK.
     */
    override fun downloadCoreFile(listener: WebViewCoreDownloadListener, bizScene: DownloadCoreScene?) {
        if (WebViewCoreContext.context().downloader == null) {
            WebViewCoreLog.d("please set downloader before download core file")
            listener.onCoreDownloadFailed(RuntimeException("please set downloader before download core file"))
            return
        }

        // Adapter that hands each SDK download request to the app's downloader. A failure becomes
        // its stack-trace string and a success becomes the file's absolute path.
        R1SdkManager.setDownloader(object : IDownloader {
            override fun download(
                url: String?,
                checkMd5: String?,
                downloadDir: String,
                callback: IDownloader.DownloadCallback?
            ) {
                // A null or empty url returns without calling the SDK's callback at all.
                if (TextUtils.isEmpty(url)) return
                // downloadDir is wrapped in a File, and bizScene is forwarded so the app
                // downloader knows which scene triggered the download.
                WebViewCoreContext.context().downloader?.download(
                    url!!,
                    checkMd5,
                    File(downloadDir),
                    object : WebViewCoreDownloadListener {
                        override fun onCoreDownloadFailed(t: Throwable) {
                            callback?.onError(Log.getStackTraceString(t))
                        }

                        override fun onCoreDownloadSuccess(downloadFile: File) {
                            callback?.onFinished(downloadFile.absolutePath)
                        }
                    },
                    bizScene
                )
            }
        })

        // Only onDownloadFinish reaches the listener; progress and install events are ignored
        // here.
        R1SdkManager.downloadR1Core(app, object : R1CoreListener {
            override fun onDownloadProgress(progress: Int) {
            }

            override fun onDownloadFinish(statusCode: Int) {
                // 100 and 114 are the status codes treated as a successful download
                if (statusCode == 100 || statusCode == 114) {
                    // On a success code, if the SDK has no default download file, the listener
                    // receives neither callback.
                    R1SdkManager.getDefaultDownloadFile(app)?.let {
                        listener.onCoreDownloadSuccess(it)
                    }
                } else {
                    val e = RuntimeException("Install R1 core failed! error:$statusCode")
                    listener.onCoreDownloadFailed(e)
                }
            }

            override fun onInstallFinish(statusCode: Int) {
            }
        })
    }

    /**
     * Elapsed time is reported in milliseconds: a start at 1000 and a callback at 1350 give
     * onCoreInitSuccess(350).
     */
    override fun initCore(listener: WebViewCoreLoadListener?) {
        val startTime = System.currentTimeMillis()
        R1SdkManager.initR1Environment(app) { success ->
            if (success) {
                // state 2: core initialized
                WebViewCoreContext.core().state = 2
                listener?.onCoreInitSuccess(System.currentTimeMillis() - startTime)
                // The version is read after success is reported, so getCoreVersion can return 0
                // briefly. On an error the failure is only logged and the field keeps its previous
                // value.
                LightExecutor.submitNamedFunctionShortIo("get_core_version") {
                    try {
                        r1CoreVersion = R1SdkManager.getCoreVersion(app)
                        WebViewCoreLog.i("getCoreVersion $r1CoreVersion")
                    } catch (e: Throwable) {
                        WebViewCoreLog.e("getCoreVersion error", e)
                    }
                }
            } else {
                // state 3: core initialization failed
                WebViewCoreContext.core().state = 3
                listener?.onCoreInitFailed(java.lang.RuntimeException("init R1 core failed!"))
            }
        }
    }

    /**
     * An already-installed core short-circuits to success without looking at any downloaded file.
     */
    override fun installCore(listener: WebViewCoreInstallListener) {
        if (isCoreInstalled()) {
            listener.onCoreInstalled()
            return
        }

        val file = R1SdkManager.getDefaultDownloadFile(app)
        // With no downloaded file, the listener is told the install failed.
        if (file != null && file.exists()) {
            // Installs the file that downloadCoreFile reported; only onInstallFinish decides the
            // outcome.
            R1SdkManager.installR1Core(app, file, object : R1CoreListener {
                override fun onDownloadProgress(progress: Int) {}
                override fun onDownloadFinish(statusCode: Int) {}
                override fun onInstallFinish(statusCode: Int) {
                    // 200 means the install succeeded
                    if (statusCode == 200) {
                        listener.onCoreInstalled()
                    } else {
                        val e = RuntimeException("install R1 core failed! error: $statusCode")
                        listener.onCoreInstalledFailed(e)
                    }
                }
            })
        } else {
            listener.onCoreInstalledFailed(RuntimeException("install R1 core failed! no downloaded core file"))
        }
    }

    /**
     * Forwarded to the R1 WebView statically, whatever the init state.
     */
    override fun setDataDirectorySuffix(suffix: String) {
        WebView.setDataDirectorySuffix(suffix)
    }

    /**
     * The R1 static switch is used only after init success; before that, the default core handles
     * the setting.
     */
    override fun setWebContentsDebuggingEnabled(enable: Boolean) {
        if (isCoreInitSuccess()) {
            WebView.setWebContentsDebuggingEnabled(enable)
        } else {
            defaultWebViewCoreContext.core.setWebContentsDebuggingEnabled(enable)
        }
    }

    /**
     * Returns an R1-backed view only once init succeeded, otherwise a view from the default core,
     * so callers always get a usable instance.
     */
    override fun obtainNewWebView(context: Context): IXYWebView {
        return if (isCoreInitSuccess()) {
            XYR1WebView(context)
        } else {
            defaultWebViewCoreContext.core.obtainNewWebView(context)
        }
    }

    /**
     * A null user agent from the SDK becomes an empty string. This method is not gated on init
     * state.
     */
    override fun getDefaultUserAgent(context: Context): String {
        return WebSettings.getDefaultUserAgent(context) ?: ""
    }

    /**
     * Installed means the SDK reports that no download is needed.
     */
    override fun isCoreInstalled(): Boolean {
        return !R1SdkManager.isR1CoreNeedDownload(app)
    }

    /**
     * Same existence check that installCore uses before installing.
     */
    override fun isCoreFileDownloaded(): Boolean {
        val file = R1SdkManager.getDefaultDownloadFile(app)
        return file != null && file.exists()
    }

    override fun getCoreVersion(): Int {
        return r1CoreVersion
    }

    /**
     * Any Throwable from getInstance yields null, which turns the R1 cookie calls below into
     * silent no-ops.
     */
    private fun getR1CookieManager(): CookieManager? {
        return try {
            CookieManager.getInstance()
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * The app callback is wrapped in the SDK's ValueCallback; a null callback stays null.
     */
    override fun removeAllCookies(callback: CookieManagerValueCallback<Boolean>?) {
        if (isCoreInitSuccess()) {
            getR1CookieManager()?.removeAllCookies(
                callback?.let { func -> ValueCallback { value -> func.onReceiveValue(value) } }
            )
        } else {
            defaultWebViewCoreContext.core.removeAllCookies(callback)
        }
    }

    override fun flush() {
        if (isCoreInitSuccess()) {
            getR1CookieManager()?.flush()
        } else {
            defaultWebViewCoreContext.core.flush()
        }
    }

    override fun setAcceptCookie(accept: Boolean) {
        if (isCoreInitSuccess()) {
            getR1CookieManager()?.setAcceptCookie(accept)
        } else {
            defaultWebViewCoreContext.core.setAcceptCookie(accept)
        }
    }

    /**
     * Same wrapping as removeAllCookies. If the cookie manager is unavailable, the callback is
     * never invoked.
     */
    override fun setCookie(url: String?, value: String?, callback: CookieManagerValueCallback<Boolean>?) {
        if (isCoreInitSuccess()) {
            val r1Callback = if (callback == null) null else ValueCallback<Boolean> { value ->
                callback?.onReceiveValue(value)
            }
            getR1CookieManager()?.setCookie(url, value, r1Callback)
        } else {
            defaultWebViewCoreContext.core.setCookie(url, value, callback)
        }
    }

    /**
     * Returns null when the R1 cookie manager cannot be obtained.
     */
    override fun getCookie(url: String?): String? {
        return if (isCoreInitSuccess()) {
            getR1CookieManager()?.getCookie(url)
        } else {
            defaultWebViewCoreContext.core.getCookie(url)
        }
    }
}
