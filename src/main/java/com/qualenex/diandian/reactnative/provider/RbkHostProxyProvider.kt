/*
 * Adapts the host app to the React Native bridge's IHostProxy. Most members return fixed values or
 * do nothing. The members with logic read from AccountManager, CommonParamsLoader, AppUtils and
 * NetStateHolder. openUri dispatches links: it logs and reports empty links and applies
 * RouteRewriteManager's rewrite. It then tries the web, panel-item, external, collect-tab and
 * user-link cases in that order, and otherwise opens the target through XhsRnSpiImpl. isHttpUri,
 * isRnUri and isCollectTabLink are the tests that choose those branches.
 */
package com.qualenex.diandian.reactnative.provider

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.gson.JsonObject
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.MainService
import com.qualenex.diandian.nordador.util.DotsNoteRouteResolver
import com.qualenex.diandian.guard.RnInitGuard
import com.qualenex.diandian.net.CommonParamsLoader
import com.qualenex.diandian.report.FrescoImageLoadReporter
import com.qualenex.diandian.utils.RnUriParser
import com.lorvodex.push.RouteApmReporter
import com.lorvodex.push.RouteRewriteManager
import com.lorvodex.push.RouteRewriteResult
import com.lorvodex.push.RouterManager
import com.lorvodex.rn.common.entities.CommonCallback
import com.lorvodex.rn.common.provider.IHostProxy
import com.lorvodex.skynet.utils.NetStateHolder
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl

class RbkHostProxyProvider : IHostProxy {

    override fun initialize() {
    }

    override fun getToken(): String {
        return ""
    }

    override fun queryIntAsync(context: Context?, key: String?, callback: CommonCallback<Int>?) {
    }

    override fun buildUrl(params: HashMap<String, Any>?): String {
        return ""
    }

    override fun isLoggedIn(): Boolean {
        return true
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun getUserId(): String {
        return ""
    }

    override fun getChannel(): String {
        // Returns the JSON text of a two-field object, for example
        // {"session_id":"<token>","isTestEnv":false}, with the session id taken from the current
        // user token.
        return JsonObject().apply {
            addProperty("session_id",AccountManager.getUserToken())
            addProperty("isTestEnv", false)
        }.toString()
    }

    override fun getAppVersion(): String {
        return ""
    }

    override fun trackEvent(eventType: String?) {
    }

    override fun getPermissions(): MutableList<String> {
        return ArrayList()
    }

    override fun getDataPath(context: Context?): String {
        // Produces "<user agent> NetType/<network state>" for a non-null context, and an empty
        // string when the context is null.
        return context?.let {
            "${AppUtils.getUserAgent()} NetType/${NetStateHolder.getNetworkStateStr(it)}"
        } ?: ""
    }

    override fun isNetworkAvailable(): Boolean {
        return false
    }

    override fun getDeviceId(context: Context?): String {
        return ""
    }

    override fun <T : Any?> getService(): T {
        // The parameter table is read once here, but each value is produced by invoking its entry
        // only when the getter is called. A missing key gives "".
        val map = CommonParamsLoader.getParameterTable()
        return object : com.lorvodex.rn.common.entities.AntispamDeviceInfo {

            override fun getFid(): String {
                return map["fid"]?.invoke() ?: ""
            }

            override fun getLocalFingerprintId(): String {
                return map["localFingerprintId"]?.invoke() ?: ""
            }

            override fun getRemoteFingerprintId(): String {
                return map["remoteFingerprintId"]?.invoke() ?: ""
            }

        } as T
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun resolveString(defaultValue: String?, key: String?): String {
        return ""
    }

    override fun setFlag(key: String?, value: Boolean) {
        // Both key and value are ignored; every call logs the account out.
        AccountManager.logout()
    }

    override fun showToast(type: Int, message: String?) {
    }

    override fun getHeaders(): MutableMap<String, String> {
        return mutableMapOf<String, String>()
    }

    override fun getExtra(): Any {
        // Builds a new pipeline config on every call, with FrescoImageLoadReporter as the
        // only element of the set.
        val builder = ImagePipelineConfig
            .newBuilder(XYUtilsCenter.getApp())
            .setRequestListeners(setOf(
                FrescoImageLoadReporter
            )).build()
        return builder
    }

    override fun openUri(uri: Uri?, activity: Activity?) {
        // The log entry is written before any check, so null and blocked links are recorded too.
        XHSLog.infoAppLog(
            "dian-ReactNativeInit",
            "handleRnOrWebViewOpenLink: uri:" + uri + " activity:" + activity
        )
        // A null uri is reported as an empty URL and goes no further, not even to the activity
        // check.
        if (uri == null) {
            RouteApmReporter.reportEmptyUrl()
            return
        }
        // rn_panel links on either scheme go straight to RouterManager. This happens before the
        // empty check, the activity check and the rewrite, so they work without an activity.
        if (uri.scheme in setOf("xhsdiscover", "rebeka") && uri.host == "rn_panel") {
            RouterManager.dispatchRewritten(uri.toString())
            return
        }
        val originalText = uri.toString()
        // The text "null" counts as empty here. An empty link is reported but still dispatched;
        // this flag only suppresses the success reports further down.
        val isEmptyUrl = originalText.isBlank() || originalText == "null"
        if (isEmptyUrl) {
            RouteApmReporter.reportEmptyUrl()
        }
        // Every branch below needs an activity, so nothing is dispatched without one.
        if (activity == null) {
            return
        }

        // A Blocked result ends dispatch. Unchanged keeps the original text, and Replaced supplies
        // the new URL.
        val rewrittenText = when (val rewriteResult = RouteRewriteManager.rewriteUrl(originalText)) {
            RouteRewriteResult.Unchanged -> originalText
            RouteRewriteResult.Blocked -> {
                XHSLog.infoAppLog(
                    "dian-ReactNativeInit",
                    "handleRnOrWebViewOpenLink: route blocked by remote config"
                )
                return
            }
            is RouteRewriteResult.Replaced -> rewriteResult.url
        }
        val targetUri = Uri.parse(rewrittenText).let { parsed ->
            if (rewrittenText != originalText) {
                if (isHttpUri(parsed) || isRnUri(parsed)) {
                    parsed
                } else {
                    XHSLog.warnAppLog(
                        "dian-ReactNativeInit",
                        "handleRnOrWebViewOpenLink: unsupported rewrite target, scheme=${parsed.scheme}, host=${parsed.host}"
                    )
                    uri
                }
            } else {
                parsed
            }
        }

        // Web targets are checked against the rewritten target. The item, extweb, collect-tab and
        // user checks below test the original uri.
        if (isHttpUri(targetUri)) {  //判断 http/https
            MainService.openWebUrl(activity, targetUri.toString())
            if (!isEmptyUrl) {
                RouteApmReporter.reportDispatchSuccess(targetUri.toString())
            }
            return
        }

        if (uri.scheme == "xhsdiscover" && uri.host == "item") {
            // The link falls through to the later cases only when the resolver returns false.
            if (DotsNoteRouteResolver.jumpToPanelItemLink(activity, uri.toString())) {
                return
            }
        }

        if (uri.scheme == "xhsdiscover" && uri.host == "extweb") {
            if (RouterManager.dispatchExternalLink(uri.toString())) {
                return
            }
        }

        // 主站 user?tab=collect 回退到收藏 RN 页。
        if (isCollectTabLink(uri)) {
            XHSLog.infoAppLog(
                "dian-ReactNativeInit",
                "handleRnOrWebViewOpenLink: redirect main-site collect tab to collect_list"
            )
            RouterManager.dispatchRewritten("rebeka://collect_list")
            return
        }

        // 忽略主站 user 链接。
        if (uri.scheme == "xhsdiscover" && uri.host == "user") {
            XHSLog.infoAppLog(
                "dian-ReactNativeInit",
                "handleRnOrWebViewOpenLink: ignore unsupported user profile link"
            )
            return
        }

        // This is evaluated before opening, so that only RN deep links, not other targets, are
        // reported as dispatch successes.
        val isRnTarget = isRnUri(targetUri)
        // The guard is initialised before the open call.
        RnInitGuard.ensureInitialized(activity)
        // Any target that reached this point is opened as an RN page, whether or not isRnTarget is
        // true.
        XhsRnSpiImpl.open(activity, RnUriParser.parseToBundle(targetUri), -1)
        if (!isEmptyUrl && isRnTarget) {
            RouteApmReporter.reportDispatchSuccess(targetUri.toString())
        }
    }

    fun isHttpUri(uri: Uri): Boolean {
        // The scheme comparison ignores case. A uri with no scheme matches neither "http" nor
        // "https".
        return uri.scheme.equals("http", ignoreCase = true) ||
                uri.scheme.equals("https", ignoreCase = true)
    }

    // RN 深链：rebeka/xhsdiscover 的 rn host，且带页面路径。
    fun isRnUri(uri: Uri): Boolean {
        return (uri.scheme.equals("rebeka", ignoreCase = true) ||
            uri.scheme.equals("xhsdiscover", ignoreCase = true)) &&
            uri.host.equals("rn", ignoreCase = true) &&
            !uri.encodedPath.isNullOrEmpty()
    }

    fun isCollectTabLink(uri: Uri): Boolean {
        // These comparisons are case-sensitive. The tab only has to start with "collect", so both
        // tab=collect and tab=collect_board match; a last path segment other than "me" does not.
        return uri.scheme == "xhsdiscover" &&
            uri.host == "user" &&
            uri.pathSegments.lastOrNull() == "me" &&
            uri.getQueryParameter("tab")?.startsWith("collect") == true
    }
}
