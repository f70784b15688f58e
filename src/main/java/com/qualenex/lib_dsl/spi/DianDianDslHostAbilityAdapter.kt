/*
 * Implements the xycanvas host-ability hooks with platform and app utilities: toasts go to
 * CommonToast, screen sizes come from the system Resources, and language comes from the default
 * Locale. Opening a scheme is split by prefix between RouterManager and a host-supplied
 * HostCallback. That callback sits in a static volatile slot that the host must fill; while it is
 * null, getXhsBasicBridge returns null and http links are only logged. Remote SO loading always
 * reports failure through onFail.
 */
package com.qualenex.lib_dsl.spi

import android.content.Context
import android.content.res.Resources
import android.util.Size
import com.qualenex.common.widgets.CommonToast
import com.lorvodex.android.xycanvas.adapter.HostAbilityAdapter
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

/**
 * @Description: 点点 App 的 HostAbility 适配器，对接 xycanvas 的 HostAbilityAdapter SPI
 */
class DianDianDslHostAbilityAdapter : HostAbilityAdapter {

    /**
     * These are host-side hooks the adapter cannot reach by itself: the bridge object, a dark-mode
     * check and opening a web page.
     */
    interface HostCallback {
        val bridge: XYHorizonBridge?
        fun isDarkMode(): Boolean
        fun openHttpUrl(context: Context, path: String)
    }

    companion object {
        private const val TAG = "dian-DslHostAbility"

        /**
         * It is volatile so that a callback assigned on one thread is seen by adapter calls
         * running on another.
         */
        @Volatile
        var hostCallback: HostCallback? = null
    }

    override fun showToast(message: String) {
        CommonToast.showToast(message)
    }

    override fun openScheme(context: Context, scheme: String) {
        XHSLog.r(TAG, "openScheme: scheme=$scheme")

        if (scheme.startsWith("rebeka://") || scheme.startsWith("xhsdiscover://")) {
            // 使用项目内置的 RouterManager 处理路由
            RouterManager.dispatchRewritten(scheme)
        } else if (scheme.startsWith("http://") || scheme.startsWith("https://")) {
            // HTTP scheme: 使用 WebView
            hostCallback?.openHttpUrl(context, scheme)
                ?: XHSLog.z(TAG, "openScheme: hostCallback is null, cannot open webView")
        } else {
            XHSLog.z(TAG, "openScheme: unsupported scheme=$scheme")
        }
    }

    override fun loadSo(soName: String, onSuccess: (path: String) -> Unit, onFail: (message: String) -> Unit) {
        // DianDian does not support remote SO loading, returns failure via callback
        XHSLog.z(TAG, "loadSo: not supported, soName=$soName")
        onFail("DianDian does not support remote SO loading")
    }

    override fun getAppLanguage(): Locale {
        return Locale.getDefault()
    }

    override fun getAppLanguageNew(): Locale {
        return Locale.getDefault()
    }

    override fun getLangCode(locale: Locale): String {
        return locale.language
    }

    override fun getXhsBasicBridge(): XYHorizonBridge? {
        return hostCallback?.bridge
    }

    /**
     * The system Resources give whole-display metrics, not those of a particular window or
     * Context.
     */
    override fun getCompatWidth(): Int {
        // 直接返回实际屏幕宽度
        return Resources.getSystem().displayMetrics.widthPixels
    }

    override fun getWindowSize(): Size {
        val displayMetrics = Resources.getSystem().displayMetrics
        return Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    /**
     * Only the key dsl_app_type has a value, and every other key yields null.
     */
    override fun getAppInfo(key: String): Any? {
        return when (key) {
            "dsl_app_type" -> "点点"
            else -> null
        }
    }
}
