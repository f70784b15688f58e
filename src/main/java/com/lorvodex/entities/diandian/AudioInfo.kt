/*
 * Carries audio metadata that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. Each IDianDianCheck override asks PatchProxy first and uses the
 * interface default when the proxy reports no support.
 */
package com.lorvodex.entities.diandian

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import kotlinx.parcelize.Parcelize

@Parcelize
data class AudioInfo(
    @SerializedName("duration")
    var duration: String = "",
    @SerializedName("voice_print")
    var voicePrint: String = "",
    @SerializedName("asr_text")
    var answerText: String = "",
    @SerializedName("tag_text")
    var tagText: String = ""
) : IDianDianCheck {

    override fun check(): Boolean {
        val patchProxyResult = PatchProxy.proxy0Para(this, AudioInfo::class.java, 26033)
        // The proxy's result is used only when it reports support, and that result is cast to
        // Boolean.
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return super.check()
    }

    override fun getContentInfo(): Pair<String, CardTrackType> {
        val patchProxyResult = PatchProxy.proxy0Para(this, AudioInfo::class.java, 26034)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Pair<String, CardTrackType>
        }
        return super.getContentInfo()
    }
}
