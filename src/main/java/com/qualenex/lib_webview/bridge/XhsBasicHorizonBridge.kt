/*
 * Exposes a fixed set of named native operations to a hosted page through the Horizon bridge base
 * class. The sync table maps each name to a function that returns an XYHorizonBridgeResult at
 * once, while the async table's functions report through an IXYHorizonBridgeCallback. The
 * back-navigation handlers act through the optional webViewBridge field, so setWebViewBridge must
 * be called before they have any effect.
 */
package com.qualenex.lib_webview.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.StatusBarUtils
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.rn.bridge.utils.XhsBridgeUtils
import com.lorvodex.ui.tablayout.ext.pxToDp
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

open class XhsBasicHorizonBridge: XYKeepProcessHorizonBridge() {

    /**
     * Stays null until setWebViewBridge is called; both back-callback handlers skip their work
     * while it is null.
     */
    private var webViewBridge: XhsWebViewBridgeV3? = null

    /**
     * Each entry forwards the raw parameter map unchanged, so every handler parses its own keys
     * and fails or throws on bad types.
     */
    override fun getSyncMethods(): Map<String, (HashMap<String, @JvmSuppressWildcards Any>) -> XYHorizonBridgeResult> {
        return mapOf(
            "isAppInstalled" to { params: HashMap<String, Any> ->
                isAppInstalled(params)
            },

            "openThirdApp" to { params: HashMap<String, Any> ->
                openThirdApp(params)
            },

            "hasNotificationPermission" to { params: HashMap<String, Any> ->
                hasNotificationPermission(params)
            },

            "openSystemSettings" to { params: HashMap<String, Any> ->
                openSystemSettings(params)
            },

            "getSession" to { params: HashMap<String, Any> ->
                getSession(params)
            },

            "getStatusBarHeight" to { params: HashMap<String, Any> ->
                getStatusBarHeight(params)
            },

            "closeWindow" to { params: HashMap<String, Any> ->
                closeWindow(params)
            },

            "getUserInfoString" to { params: HashMap<String, Any> ->
                getUserInfoString(params)
            },

            "toast" to { params: HashMap<String, Any> ->
                toast(params)
            },

            "isRelease" to { params: HashMap<String, Any> ->
                isRelease(params)
            },

            "getDeviceInfo" to { params: HashMap<String, Any> ->
                getDeviceInfo(params)
            },

            "getConfig" to { params: HashMap<String, Any> ->
                getConfig(params)
            },
        )
    }

    /**
     * Lists the names the base class treats as keep-process bridges; scanQrcode has no handler in
     * either table here.
     */
    override fun getKeepProcessBridges(): List<String> {
        return listOf("scanQrcode")
    }

    /**
     * Only logout and removeNaviBackCallback call the callback; setNaviBackCallback returns
     * without reporting a value.
     */
    override fun getASyncMethods(): Map<String, (HashMap<String, @JvmSuppressWildcards Any>, IXYHorizonBridgeCallback) -> Unit> {

        return mapOf(
            "setNaviBackCallback" to { params, callback ->
                setNaviBackCallback(params, callback)
            },

            "removeNaviBackCallback" to { params, callback ->
                removeNaviBackCallback(params, callback)
            },

            "logout" to { params, callback ->
                logout(params, callback)
            }
        )

    }

    /**
     * Returns true whatever the parameters hold.
     */
    private fun isRelease(params: HashMap<String, Any>): XYHorizonBridgeResult {
        return XYHorizonBridgeResult.resultOfSuccess(true)
    }

    /**
     * The result is whatever AccountManager holds as the token; getUserInfoString returns the same
     * value.
     */
    private fun getSession(params: HashMap<String, Any>): XYHorizonBridgeResult {
        return XYHorizonBridgeResult.resultOfSuccess(AccountManager.getUserToken())
    }

    private fun getUserInfoString(params: HashMap<String, Any>): XYHorizonBridgeResult {
        return XYHorizonBridgeResult.resultOfSuccess(AccountManager.getUserToken())
    }

    /**
     * 展示Toast
     */
    private fun toast(params: HashMap<String, Any>): XYHorizonBridgeResult {
        XHSLog.debugAppLog("dian-XhsBasicHorizonBridge", "toast called")
        // A missing or non-String message makes this cast throw before any toast is shown.
        val message = params["message"] as String
        XHSToast.show(message)
        return XYHorizonBridgeResult.resultOfSuccess(null)
    }

    /**
     * The success value is sent only after AccountManager.logout() returns.
     */
    private fun logout(params: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        AccountManager.logout()
        callback.onValue(XYHorizonBridgeResult.resultOfSuccess(null))
    }

    private fun isAppInstalled(params: HashMap<String, Any>): XYHorizonBridgeResult {
        // A missing key becomes an empty string and is rejected below with code -1, but a
        // non-String value makes the cast throw.
        val packageName = params["packageName"] as String? ?: ""
        if (packageName.isEmpty()) {
            return XYHorizonBridgeResult.resultOfFail(-1,"packageName is null")
        }
        val hasApp = AppUtils.isAppInstalled(packageName)
        return XYHorizonBridgeResult.resultOfSuccess(hasApp)
    }

    private fun openThirdApp(params: HashMap<String, Any>): XYHorizonBridgeResult {
        val packageName = params["packageName"] as String? ?: ""
        if (packageName.isEmpty()) {
            return XYHorizonBridgeResult.resultOfFail(-1,"packageName is null")
        }
        // Uses the application context, not an activity, to resolve and start the package's
        // launcher intent.
        val launch = XYUtilsCenter.getApp().packageManager.getLaunchIntentForPackage(packageName)
        var flag = true
        if (launch != null) {
           XYUtilsCenter.getApp().startActivity(launch)
        } else {
           flag = false
        }
        // Returns true only when a launch intent was found and started, and false when the package
        // has none, for example when it is not installed; both cases count as success.
        return  XYHorizonBridgeResult.resultOfSuccess(flag)
    }

    private fun hasNotificationPermission(params: HashMap<String, Any>): XYHorizonBridgeResult {
        // With no context the call throws instead of returning a fail result.
        val context = getContext() ?: throw Exception("context为空")
        val enable = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return XYHorizonBridgeResult.resultOfSuccess(enable)
    }

    private fun openSystemSettings(params: HashMap<String, Any>): XYHorizonBridgeResult {
        // Opens the details page of the most recently listed activity's own package, and only
        // while that activity is not finishing.
        val activity = XYUtilsCenter.getActivityList().last as? Activity
        if (activity != null && !activity.isFinishing) {
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
            return XYHorizonBridgeResult.resultOfSuccess(0)
        }
        // Reports 0 as success even when no settings screen was opened.
        return XYHorizonBridgeResult.resultOfSuccess(0)
    }

    fun getDeviceInfo(args: HashMap<String, Any>): XYHorizonBridgeResult {
        XHSLog.infoAppLog("dian-XhsBasicHorizonBridge", "getDeviceInfo called")

        val resultMap = HashMap<String, Any>()
        val deviceMap: Map<String, Any?> =
            XhsBridgeUtils.getCommonInfo(XYUtilsCenter.getApp())
        // Null values become empty strings so the result holds no nulls, for example {"model":
        // null} becomes {"model": ""}.
        deviceMap.forEach { (key, value) ->
            if (value == null) {
                resultMap[key] = ""
            } else {
                resultMap[key] = value
            }
        }
        XHSLog.infoAppLog("dian-XhsBasicHorizonBridge", "getDeviceInfo: $resultMap")
        return XYHorizonBridgeResult.resultOfSuccess(resultMap)
    }

    fun getConfig(args: HashMap<String, Any>): XYHorizonBridgeResult {
        // A missing or non-list configKeys leaves keys null and yields an empty map; element types
        // are not checked.
        val keys = args["configKeys"] as? List<String>
        // Defaults to false, which reads through getValueJustOnce; true reads through getValue.
        val noCache = args["noCache"] as? Boolean ?: false
        val resultMap = HashMap<String, Any>()
        keys?.forEach {
            val ret = if (noCache) {
                getDefaultCenter().getValue<Any>(it, object : TypeToken<Any?>() {}.type, null)
            } else {
                getDefaultCenter().getValueJustOnce<Any>(
                    it,
                    object : TypeToken<Any?>() {}.type,
                    null
                )
            }
            // Keys whose value is null are left out, so keys ["a", "b"] with a=5 and b=null give
            // {"a": 5}.
            if (ret != null) {
                resultMap[it] = ret
            }
        }
        return XYHorizonBridgeResult.resultOfSuccess(resultMap)
    }

    private fun getStatusBarHeight(params: HashMap<String, Any>): XYHorizonBridgeResult {
        // Throws when there is no context; the pixel height is converted to dp before it is
        // returned.
        val statusHeight = StatusBarUtils.getStatusBarHeight(getContext()!!).pxToDp()
        return XYHorizonBridgeResult.resultOfSuccess(statusHeight)
    }
    /**
     * 关闭webview
     */
    private fun closeWindow(params: HashMap<String, Any>): XYHorizonBridgeResult {
        XHSLog.debugAppLog("dian-XhsBasicHorizonBridge", "closeWindow called")
        // A React context finishes its current activity if there is one and reports success even
        // when there is none; a plain Activity context finishes itself.
        if (getContext() is ReactApplicationContext && getContext() != null) {
            ((getContext() as ReactApplicationContext).currentActivity as Activity?)?.finish()
        } else if (getContext() is Activity) {
            (getContext() as Activity).finish()
        } else {
            // Any other context shows a toast and returns fail code -1.
            XHSToast.show("上下文错误，无法关闭~")
            return XYHorizonBridgeResult.resultOfFail(-1, "容器无法关闭")
        }
        return XYHorizonBridgeResult.resultOfSuccess(null)
    }


    /**
     * Passing null detaches the bridge, after which the back-callback handlers do nothing.
     */
    fun setWebViewBridge(webViewBridgeV3: XhsWebViewBridgeV3?) {
        webViewBridge = webViewBridgeV3
    }

    private fun setNaviBackCallback(
        params: HashMap<String, @JvmSuppressWildcards Any>, callback: IXYHorizonBridgeCallback
    ) {
        XHSLog.debugAppLog("dian-XhsBasicHorizonBridge", "c params: $params")
        // Falls back to the id "callback" when the key is absent; a present non-String value makes
        // the cast throw.
        var callbackID = "callback"
        if (params.containsKey("callback")) {
            callbackID = params["callback"] as String
        }
        webViewBridge?.apply {
            setBackTarget(callbackID)
        }
    }

    private fun removeNaviBackCallback(
        params: HashMap<String, @JvmSuppressWildcards Any>, callback: IXYHorizonBridgeCallback
    ) {
        XHSLog.infoAppLog("dian-XhsBasicHorizonBridge", "removeNaviBackCallback params: $params")
        // Clearing the target with null undoes setNaviBackCallback; the callback below reports
        // success even when no bridge is set.
        webViewBridge?.apply {
            setBackTarget(null)
        }
        callback.onValue(XYHorizonBridgeResult.resultOfSuccess(null))
    }

    companion object
}
