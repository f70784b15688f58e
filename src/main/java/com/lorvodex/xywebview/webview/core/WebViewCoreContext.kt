/*
 * Keeps one process-wide current context and builds each context's core: a red core when the
 * config type equals the red-core type, otherwise a system core. obtainContextByConfig sets the
 * current context; context() and core() fall back to the shared default system context. Instance
 * methods pass init, download, install and status calls to the held core.
 */
package com.lorvodex.xywebview.webview.core

import android.app.Application
import com.lorvodex.xywebview.api.WebViewCoreType
import com.lorvodex.xywebview.webview.redcore.RedWebViewCore
import com.lorvodex.xywebview.webview.system.SysWebViewCore

open class WebViewCoreContext(
    private val app: Application?,
    private val config: WebViewCoreConfig
) {
    companion object {
        @Volatile
        var debugMode = false

        @Volatile
        private var webViewCoreContext: WebViewCoreContext? = null

        @Volatile
        var toastCore = false

        fun context(): WebViewCoreContext {
            return webViewCoreContext ?: getDefaultWebViewCoreContext()
        }

        /**
         * A new context is made only when none exists, or when the current one is system-typed and
         * the new one is not. Example: a current red core with a new system config returns the
         * current context if types match; otherwise it throws in debug mode, or falls back to the
         * default.
         */
        fun obtainContextByConfig(
            app: Application,
            config: WebViewCoreConfig
        ): WebViewCoreContext {
            //不允许创建多个内核
            if (
                webViewCoreContext != null &&
                (webViewCoreContext?.config?.type != WebViewCoreType.SYSTEM.type ||
                        config.type == WebViewCoreType.SYSTEM.type)
            ) {
                if (webViewCoreContext?.config?.type == config.type) {
                    //如果是相同架构的core，不用重复执行。
                    return webViewCoreContext!!
                }
                if (debugMode) {
                    throw RuntimeException("cannot create more than 1 webView core in application!")
                }
                // The current context is switched too, so later context() and core() calls see the
                // system core.
                webViewCoreContext = getDefaultWebViewCoreContext()
                return getDefaultWebViewCoreContext()
            } else {
                webViewCoreContext = WebViewCoreContext(app, config)
                return webViewCoreContext!!
            }
        }

        fun debugMode(debugMode: Boolean) {
            this.debugMode = debugMode
        }

        fun toastCore(toastCore: Boolean) {
            this.toastCore = toastCore
        }

        /**
         * The default is system-typed, so a later obtainContextByConfig with another type can
         * still replace it.
         */
        fun core(): BaseWebViewCore {
            if (webViewCoreContext == null) {
                webViewCoreContext = getDefaultWebViewCoreContext()
            }
            return webViewCoreContext!!.core
        }

        /**
         * A fresh core on each call, apart from the current context.
         */
        fun systemCore(): BaseWebViewCore {
            return SysWebViewCore(null, WebViewCoreConfig(WebViewCoreType.SYSTEM.type, "", 0, mutableMapOf()))
        }
    }

    /**
     * Runs before the declarations below; core has no initializer, so the value set here stays.
     */
    init {
        initCoreInstance()
    }

    private fun initCoreInstance() {
        core = if (config.type == WebViewCoreType.RED_CORE.type) {
            RedWebViewCore(app, config)
        } else {
            SysWebViewCore(null, this.config)
        }
    }

    internal lateinit var core: BaseWebViewCore
    internal var downloader: CoreDownloader? = null

    fun initCore(listener: WebViewCoreLoadListener?) {
        // With state 1 or 2 the call returns at once and this listener is never called.
        if (core.state == 1 || core.state == 2) {
            return
        }
        // Set before the core's own initCore, so a second call meanwhile returns early.
        core.state = 1
        core.initCore(listener)
    }

    //下载内核到本地
    fun downloadCoreFile(listener: WebViewCoreDownloadListener) {
        core.downloadCoreFile(listener)
    }

    //安装内核
    fun installCore(listener: WebViewCoreInstallListener) {
        core.installCore(listener)
    }

    fun isCoreFileDownloaded(): Boolean {
        return core.isCoreFileDownloaded()
    }

    fun isCoreInstalled(): Boolean {
        return core.isCoreInstalled()
    }

    fun setDownloader(downloader: CoreDownloader) {
        this.downloader = downloader
    }

    fun setInjectAPI(injectApi: CoreInjectAPI) {
        core.injectAPI = injectApi
    }
}
