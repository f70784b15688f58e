/*
 * Answers script calls to EnvModule: invoke reads the method name and passes it to getEnv, which
 * fills a key-value map for one of the groups app, device, sys, settings or ui. Most groups are
 * read right away on the calling thread and returned as the result. The ui group instead posts its
 * reads to the UI thread and delivers them only through the callback, so the map returned for it
 * is empty. Any other method name is logged and raised as a DslModuleError with code -10003.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.utils.toDp
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhstheme.utils.XYDeviceHelper
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil

import org.json.JSONObject

/**
 *
 * 环境信息相关
 */
class DslEnvModule : IDslModule {

    override fun moduleName(): String {
        return NAME
    }

    /**
     * Only the key parameter is read from params. A missing key becomes an empty string through
     * optString, and that string matches no group.
     */
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        Logger.logDebug(NAME) {
            "invoke methodName is $methodName,params is ${params.optString("key")}"
        }
        return when (methodName) {
            "getEnv" -> {
                val key = params.optString("key")
                getEnv(
                    DslEnvModule.GetEnvParam(
                        dslContext = dslContext,
                        jsCard = jsCard,
                        key = key
                    ), callback
                )
            }
            else -> {
                val msg = "DSL Module Failed, Method Not Found:module=" +
                        "$NAME,method=$methodName"
                Logger.logError(NAME) {
                    msg
                }
                // Code -10003 marks an unknown method name, and FetchModule uses the same code for
                // the same case.
                throw DslModuleError(-10003, msg)
            }
        }
    }

    // Android原生的方法，异步调用即可，使用定义的注解+参数类
    @DslAsyncMethod(name = "getEnv", params = GetEnvParam::class)
    fun getEnv(param: GetEnvParam, callback: DslJsCallback?): DslModuleMapData {
        // A key outside the five groups leaves this map empty, so the script gets an empty object
        // instead of an error. The callback is invoked only in the ui branch.
        val result = HashMap<String, Any?>()
        when (param.key) {
            "app" -> {
                result["version"] = AppUtils.getAppVersionName(XYCanvas.get().appContext.packageName)
                // release is the inverse of the canvas debug flag, so a debug build reports false.
                result["release"] = !XYCanvas.get().isDebug
                result["oversea"] = XYCanvas.get().hostAbilityAdapter.getAppInfo("oversea")
                result["channel"] = ChannelUtils.getChannel(XYCanvas.get().appContext)
            }
            "device" -> {
                result["brand"] = Build.BRAND
                result["model"] = Build.MODEL
                result["isPad"] = XYDeviceHelper.isPad(XYUtilsCenter.getApp())
                result["level"] = XYCanvas.get().hostAbilityAdapter.getAppInfo("level")
            }
            "sys" -> {
                result["version"] = Build.VERSION.RELEASE
                result["os"] = "Android"
                result["platform"] = "Android"
                result["isPad"] = XYDeviceHelper.isPad(XYUtilsCenter.getApp())
            }
            "settings" -> {
                result["version"] = XYCanvas.get().hostAbilityAdapter.getLangCode(XYCanvas.get().hostAbilityAdapter.getAppLanguageNew())
                result["language"] = XYCanvas.get().hostAbilityAdapter.getLangCode(XYCanvas.get().hostAbilityAdapter.getAppLanguageNew())
            }
            "ui" -> {
                // UI values are read on the main thread and returned through the callback
                ThreadUtil.postToUiThread({
                    // This runs later on the UI thread, after getEnv has already returned an empty
                    // map, so ui values reach the script only through the callback; with no
                    // callback they are dropped.
                    val uiResult = HashMap<String, Any>()
                    val windowInfo = HashMap<String, Any>()
                    val canvas = XYCanvas.get()
                    // The host adapter's window size is used when it returns one; otherwise the
                    // window size from UIUtil is used. Either value is converted with toDp.
                    windowInfo["width"] = canvas.hostAbilityAdapter.getWindowSize()?.width?.toDp()
                        ?: UIUtil.getWindowWidth(canvas.appContext).toDp()
                    windowInfo["height"] = canvas.hostAbilityAdapter.getWindowSize()?.height?.toDp()
                        ?: UIUtil.getWindowHeight(canvas.appContext).toDp()
                    uiResult["window"] = windowInfo
                    // This is the system display density in pixels per dp, such as 3.0 on a screen
                    // where one dp spans three pixels.
                    uiResult["scale"] = Resources.getSystem().displayMetrics.density
                    uiResult["darkMode"] = canvas.getThemeManager().isDarkMode()
                    // Any orientation other than portrait, including landscape and undefined,
                    // gives false.
                    uiResult["isPortrait"] =
                        XYUtilsCenter.getApp().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    val statusBarHeight = BarUtils.getStatusBarHeight()
                    val statusBar = HashMap<String, Any>()
                    // The status bar height is converted with DslKittUtils.toDp, which is a
                    // different helper from the toDp extension used for the window.
                    statusBar["height"] = DslKittUtils.toDp(statusBarHeight)
                    uiResult["statusBar"] = statusBar
                    callback?.invoke(DslModuleMapData(uiResult), null)
                })
            }
        }
        return DslModuleMapData(result)
    }

    class GetEnvParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val key: String,
    ) : DslMethodBaseParam(dslContext, jsCard)

    companion object {
        const val NAME = "EnvModule"
    }
}
