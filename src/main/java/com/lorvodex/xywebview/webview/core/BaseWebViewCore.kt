/*
 * Abstract base for a switchable web view core. Subclasses supply init, install-check, install and
 * core-file download, each reporting through a listener. The base reads the type and switch from
 * the config and keeps a shared init state.
 */
package com.lorvodex.xywebview.webview.core

import android.app.Application
import com.lorvodex.xywebview.api.CookieManagerAPI
import com.lorvodex.xywebview.api.WebViewCoreAPI

abstract class BaseWebViewCore(
        private val app: Application?,
        private val config: WebViewCoreConfig
) : WebViewCoreAPI, CookieManagerAPI {

    val type = config.type

    abstract fun initCore(listener: WebViewCoreLoadListener?)

    abstract fun isCoreInstalled(): Boolean

    abstract fun isCoreFileDownloaded(): Boolean

    abstract fun installCore(listener: WebViewCoreInstallListener)

    abstract fun downloadCoreFile(
            listener: WebViewCoreDownloadListener,
            bizScene: DownloadCoreScene? = null
    )

    var injectAPI: CoreInjectAPI? = null

    /**
     * Volatile so that a state written on one thread is seen by others. It starts at -1, and
     * isCoreInitSuccess counts only 2 as success.
     */
    @Volatile
    var state = -1

    fun isCoreEnabled(): Boolean {
        // Enabled only when the switch key equals the exact string "true"; any other value
        // disables the core.
        return (config.switchKey == "true")
    }

    fun isCoreInitSuccess(): Boolean {
        return state == 2
    }

    open fun getCoreVersion(): Int {
        return 0
    }


}
