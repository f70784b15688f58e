/*
 * Holds per-scene rich-text settings read from JSON through the Gson field names and passed
 * between Android components as a Parcelable. colorMode can force a light or dark palette, and
 * StyleHelper reads it through isLightMode and isDarkMode together with the scene color strings.
 */
package com.qualenex.diandian.bluelink.richtext.config

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlinx.parcelize.Parcelize

@Parcelize
class SceneConfig(
    @SerializedName("scene_id") private val sceneId: String,
    @SerializedName("color_mode") private val colorMode: Int? = 0,
    @SerializedName("color") val color: String? = null,
    @SerializedName("color_dark") val colorDark: String? = null,
    @SerializedName("line_height") private val lineHeight: Float? = null,
    @SerializedName("image_scale") val imageScale: Float? = 1f
) : Parcelable {
    fun isLightMode(): Boolean {
        // When the patch proxy reports the call as supported, its result replaces the computed
        // value; every method in these classes starts with this check.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SceneConfig::class.java, 92686)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True only when colorMode is exactly 1; the default 0 and null both mean no forced mode.
        return colorMode == 1
    }

    fun isDarkMode(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SceneConfig::class.java, 92687)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True only for colorMode 2, so a scene is never both light and dark at once.
        return colorMode == 2
    }

    override fun describeContents(): Int {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, SceneConfig::class.java, 92688)
        if (result.isSupported) {
            return result.result as Int
        }
        return 0
    }
}
