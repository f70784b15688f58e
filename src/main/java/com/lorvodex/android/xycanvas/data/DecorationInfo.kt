/*
 * Holds decoration settings read from JSON (color, leading and trailing spacing, style) and turns
 * them into drawing values: a color int, whole-pixel offsets through Dimension's string
 * conversion, and a style flag. Every accessor first asks PatchProxy, and when it reports the call
 * supported, its result is returned in place of the local logic.
 */
package com.lorvodex.android.xycanvas.data

import android.graphics.Color
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.android.xycanvas.utils.ColorUtils
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
data class DecorationInfo(
    @Json(name = "color") val color: String = "",
    @Json(name = "leading") val leading: String = "0pt",
    @Json(name = "trailing") val trailing: String = "0pt",
    @Json(name = "style") val style: String = "normal"
){
    val colorInt: Int get() {
        val proxy = PatchProxy.proxy0Para(this, DecorationInfo::class.java, 58851)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else if(color.isEmpty()){
            Color.TRANSPARENT
        }else{
            ColorUtils.parseColor(color)
        }
    }

    val leadingPx: Int get() {
        val proxy = PatchProxy.proxy0Para(this, DecorationInfo::class.java, 58848)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else {
            // toInt truncates toward zero, so a converted 2.7 becomes 2.
            with(Dimension){ leading.convertValueToPtOrPx() }.toInt()
        }
    }

    val trailingPx: Int get() {
        val proxy = PatchProxy.proxy0Para(this, DecorationInfo::class.java, 58850)
        return if (proxy.isSupported) {
            proxy.result as Int
        } else {
            with(Dimension){ trailing.convertValueToPtOrPx() }.toInt()
        }
    }

    fun isLastHidden(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, DecorationInfo::class.java, 58853)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // True only for the exact, case-sensitive string normal, which is also the default;
            // any other style gives false.
            style == "normal"
        }
    }
}
