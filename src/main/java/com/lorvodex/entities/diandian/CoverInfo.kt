/*
 * Describes a cover image by its URL, its dimensions and a live-photo flag, read by Gson and
 * passed as a Parcelable. Its check and getContentInfo return a supported PatchProxy result, or
 * else the IDianDianCheck defaults.
 */
package com.lorvodex.entities.diandian

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import kotlinx.parcelize.Parcelize

@Parcelize
data class CoverInfo(
    @SerializedName("url")
    var url: String = "",
    @SerializedName("height")
    var height: Int = 0,
    @SerializedName("width")
    var width: Int = 0,
    @SerializedName("is_live_photo")
    var isLivePhoto: Boolean = false
) : IDianDianCheck {
    override fun check(): Boolean {
        val patchProxyResult = PatchProxy.proxy0Para(this, CoverInfo::class.java, 26072)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return super.check()
    }

    override fun getContentInfo(): Pair<String, CardTrackType> {
        val patchProxyResult = PatchProxy.proxy0Para(this, CoverInfo::class.java, 26073)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Pair<String, CardTrackType>
        }
        return super.getContentInfo()
    }
}
