/*
 * Forwards each call to the IHostProxy in hostProxy, read from AppProviderManager when the object
 * initializes. With no proxy, calls do nothing or return a fallback: an empty string, false, null
 * or an empty JSON object. isDebugBuild instead reads the app info provider on each call.
 */
package com.lorvodex.rn.common

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.rn.common.entities.CommonCallback
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.IHostProxy
import java.util.HashMap

object RnProxy {

    /**
     * Being a var, reassigning it redirects every method below.
     */
    var hostProxy: IHostProxy? = AppProviderManager.getInstance().hostProxy

    val configJson: JsonObject
        get() {
            val resultStr = hostProxy?.getChannel() ?: "{}"
            // Without a proxy, "{}" yields an empty object; channel text that is not a JSON object
            // makes parsing throw.
            return JsonParser().parse(resultStr).asJsonObject
        }

    fun reportJson(jsonObject: JsonObject) {
        hostProxy?.trackEvent(jsonObject.toString())
    }

    fun clearCache() {
        hostProxy?.initialize()
    }

    fun <T : Any> getCachedObject(): T? {
        return hostProxy?.getService<Any>() as? T
    }

    fun getHostString(): String {
        return hostProxy?.getUserId() ?: ""
    }

    fun getHostExtra(): Any? {
        return hostProxy?.extra
    }

    fun getUrlFromParams(params: HashMap<String, Any>): String {
        return hostProxy?.buildUrl(params) ?: ""
    }

    fun getHostInfo(): String {
        return hostProxy?.getToken() ?: ""
    }

    /**
     * Despite the name, this returns the proxy's data path for the context.
     */
    fun getHostToken(context: Context): String? {
        return hostProxy?.getDataPath(context)
    }

    fun handleUri(uri: Uri, activity: Activity) {
        hostProxy?.openUri(uri, activity)
    }

    fun isDebugBuild() : Boolean {
        val infoProvider = AppProviderManager.getInstance().appInfoProvider

        // A missing provider gives null, which never equals "debug", so the result is false.
        return infoProvider?.getScheme() == "debug"
    }

    fun isHostEnabled(): Boolean = hostProxy?.isLoggedIn() ?: false

    fun isHostReady(): Boolean = hostProxy?.isNetworkAvailable() ?: false

    fun setRnFlag() {
        hostProxy?.setFlag("RN", false)
    }

    fun notifyEngaging(type: Int, engaingMessage: String) {
        hostProxy?.showToast(type, engaingMessage)
    }

    fun fetchWithCallback(context: Context, from: String, callback: CommonCallback<Int>) {
        hostProxy?.queryIntAsync(context, from, callback)
    }
}
