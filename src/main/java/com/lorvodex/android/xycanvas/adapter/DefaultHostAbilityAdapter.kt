/*
 * Supplies fallback host behaviour for the canvas. Every override first calls PatchProxy with its
 * arguments; when the returned result reports isSupported, that result is returned (or a Unit
 * method returns at once) and the body below is skipped. The fallback bodies return fixed locales,
 * window metrics read through UIUtil, null app info and bridge, a libj2v8.so path, and long
 * toasts. Any fallback that reads XYCanvas.get().appContext needs XYCanvas to hold a context
 * before the call.
 */
package com.lorvodex.android.xycanvas.adapter

import android.content.Context
import android.util.Size
import android.widget.Toast
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.UIUtil
import java.io.File
import java.util.Locale

class DefaultHostAbilityAdapter : HostAbilityAdapter {
    override fun getLangCode(locale: Locale): String {
        // Locale equality compares language, country and variant, so only exact matches hit a
        // branch. For example, Locale("es", "MX") and Locale.FRANCE fall through to "en_us", while
        // Locale.SIMPLIFIED_CHINESE equals Locale.CHINA and yields "zh_cn".
        val result = PatchProxy.proxy1Para(locale, this, DefaultHostAbilityAdapter::class.java, 58096)
        return if (result.isSupported) {
            result.result as String
        } else if (locale == Locale.CHINA) {
            "zh_cn"
        } else if (locale == Locale.TAIWAN) {
            "zh_tw"
        } else if (locale == Locale.US || locale == Locale.ENGLISH) {
            "en_us"
        } else if (locale == Locale.FRENCH) {
            "fr"
        } else if (locale == Locale("ru")) {
            "ru"
        } else if (locale == Locale("es", "ES")) {
            "es"
        } else if (locale == Locale.JAPANESE) {
            "ja"
        } else if (locale == Locale.KOREAN) {
            "ko"
        } else {
            "en_us"
        }
    }

    override fun getWindowSize(): Size? {
        val result = PatchProxy.proxy0Para(this, DefaultHostAbilityAdapter::class.java, 58097)
        return if (result.isSupported) {
            result.result as Size?
        } else {
            // Width and height are read separately from the application context. The
            // getCompatWidth fallback returns this same width.
            Size(UIUtil.getWindowWidth(XYCanvas.get().appContext), UIUtil.getWindowHeight(XYCanvas.get().appContext))
        }
    }

    override fun getAppInfo(key: String): Any? {
        val result = PatchProxy.proxy1Para(key, this, DefaultHostAbilityAdapter::class.java, 58098)
        return if (result.isSupported) {
            result.result
        } else {
            null
        }
    }

    override fun getAppLanguage(): Locale {
        val result = PatchProxy.proxy0Para(this, DefaultHostAbilityAdapter::class.java, 58093)
        return if (result.isSupported) {
            result.result as Locale
        } else {
            Locale.SIMPLIFIED_CHINESE
        }
    }

    override fun getAppLanguageNew(): Locale {
        val result = PatchProxy.proxy0Para(this, DefaultHostAbilityAdapter::class.java, 58095)
        return if (result.isSupported) {
            result.result as Locale
        } else {
            Locale.TAIWAN
        }
    }

    override fun getCompatWidth(): Int {
        val result = PatchProxy.proxy0Para(this, DefaultHostAbilityAdapter::class.java, 58102)
        return if (result.isSupported) {
            result.result as Int
        } else {
            UIUtil.getWindowWidth(XYCanvas.get().appContext)
        }
    }

    override fun getXhsBasicBridge(): XYHorizonBridge? {
        val result = PatchProxy.proxy0Para(this, DefaultHostAbilityAdapter::class.java, 58100)
        return if (result.isSupported) {
            result.result as XYHorizonBridge?
        } else {
            null
        }
    }

    override fun loadSo(soName: String, success: (String) -> Unit, fail: (String) -> Unit) {
        if (PatchProxy.proxyVoid3Para(soName, success, fail, this, DefaultHostAbilityAdapter::class.java, 58099)) {
            return
        }
        // The path is the same for every soName: libj2v8.so under the app's files directory,
        // handed to success as an absolute path.
        val androidSoPath = File(XYCanvas.get().appContext.filesDir, "libj2v8.so").absolutePath
        success(androidSoPath)
    }

    override fun openScheme(context: Context, url: String) {
        if (PatchProxy.proxyVoid2Para(context, url, this, DefaultHostAbilityAdapter::class.java, 58105)) {
            return
        }
        // Shows the url in a long toast built from the application context rather than the given
        // context. Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(XYCanvas.get().appContext, "scheme跳转:" + url, Toast.LENGTH_LONG).show()
    }

    override fun showToast(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, DefaultHostAbilityAdapter::class.java, 58103)) {
            return
        }
        Toast.makeText(XYCanvas.get().appContext, msg, Toast.LENGTH_LONG).show()
    }
}
