/*
 * Holds string and boolean options that can be filled either by Gson, using the serialized names
 * on the fields, or from query parameters of a URL. It is Serializable, so it can be passed whole.
 * convertUrlToModel parses a URL into a fresh instance and leaves the receiver untouched, and
 * childParams stays null in that instance.
 */
package com.lorvodex.xhsreactnative.entities

import android.net.Uri

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

import java.io.Serializable

@Keep
class ReactDeeplinkParamsConfig<T>(
        @SerializedName("custom_backgroundColor") var customBackgroundColor: String? = null,
        @SerializedName("rn_error_url") var rnErrorUrl: String? = null,
        @SerializedName("enableCloseRNEmptyView") var enableCloseRNEmptyView: Boolean = false,
        @SerializedName("disableLifecycleEventWhenInvisible") var disableLifecycleEventWhenInvisible: Boolean = false,
        @SerializedName("hiddenLoading") var hiddenLoading: Boolean = false,
        @SerializedName("hiddenErrorView") var hiddenErrorView: Boolean = false,
        @SerializedName("passThroughTouches") var passThroughTouches: Boolean = false,
        @SerializedName("rawRNUrl") var rawRNUrl: String? = "",
        var childParams: T? = null

) : Serializable {

    /**
     * Builds a new config rather than filling this one, so callers must use the returned value.
     */
    fun convertUrlToModel(url: String): ReactDeeplinkParamsConfig<T> {
        val patchProxy = PatchProxy.proxy1Para(url, this, ReactDeeplinkParamsConfig::class.java, 66209)
        if (patchProxy.isSupported) {
            return patchProxy.result as ReactDeeplinkParamsConfig<T>
        }
        val uri = Uri.parse(url)
        val config = ReactDeeplinkParamsConfig<T>()
        // Keeps the complete input string, query included, not only the parsed options.
        config.rawRNUrl = url
        // Uri.getQueryParameter returns the decoded value, or null when the parameter is absent,
        // in which case the field stays null.
        config.customBackgroundColor = uri.getQueryParameter("custom_backgroundColor")
        config.rnErrorUrl = uri.getQueryParameter("rn_error_url")
        // A missing parameter falls back to false. toBoolean is true only for "true" in any letter
        // case, so values like "1" or "yes" also give false.
        config.enableCloseRNEmptyView = uri.getQueryParameter("enableCloseRNEmptyView")?.toBoolean() ?: false
        config.disableLifecycleEventWhenInvisible = uri.getQueryParameter("disableLifecycleEventWhenInvisible")?.toBoolean() ?: false
        config.hiddenLoading = uri.getQueryParameter("hiddenLoading")?.toBoolean() ?: false
        config.hiddenErrorView = uri.getQueryParameter("hiddenErrorView")?.toBoolean() ?: false
        config.passThroughTouches = uri.getQueryParameter("passThroughTouches")?.toBoolean() ?: false

        return config
    }
}
