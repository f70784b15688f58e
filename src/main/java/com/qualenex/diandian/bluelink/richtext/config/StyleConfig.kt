/*
 * Describes one rich-text style: a color given as either a theme key or a color string, an
 * optional dark variant, icon size and gravity hints, and flags for showing a prefix and postfix.
 * StyleHelper.resolveColor falls back to this color and colorDark when the scene gives no usable
 * color of its own.
 */
package com.qualenex.diandian.bluelink.richtext.config

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlinx.parcelize.Parcelize

@Parcelize
class StyleConfig(
    @SerializedName("style_id") val styleId: String,
    @SerializedName("color") val color: String,
    @SerializedName("color_dark") val colorDark: String? = null,
    @SerializedName("icon_width") val iconWidth: Int? = 0,
    @SerializedName("icon_height") val iconHeight: Int? = 0,
    @SerializedName("icon_vertical_gravity") val iconVerticalGravity: String? = null,
    @SerializedName("icon_horizontal_gravity") val iconHorizontalGravity: String? = null,
    @SerializedName("show_prefix") private val showPrefix: Int? = 1,
    @SerializedName("show_postfix") private val showPostfix: Int? = 1
) : Parcelable {


    fun isShowPrefix(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, StyleConfig::class.java, 92729)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Anything but an explicit 0 shows the prefix, so a null field behaves like the default 1;
        // for example both 1 and 2 return true.
        return showPrefix == null || showPrefix != 0
    }

    fun isShowPostfix(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, StyleConfig::class.java, 92730)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Same rule as isShowPrefix: only show_postfix 0 hides the postfix.
        return showPostfix == null || showPostfix != 0
    }

    override fun describeContents(): Int {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, StyleConfig::class.java, 92731)
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns 0, meaning the parcel holds no file descriptors, unless a patch result is
        // supplied.
        return 0
    }
}
