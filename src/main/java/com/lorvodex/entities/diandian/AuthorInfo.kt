/*
 * Holds author identity fields that Gson reads from JSON and that can be parcelled. As in the
 * other entities, check and getContentInfo use a supported PatchProxy result and otherwise fall
 * back to the IDianDianCheck defaults.
 */
package com.lorvodex.entities.diandian

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthorInfo(
    @SerializedName("user_id")
    var userId: String = "",
    @SerializedName("nickname")
    var nickname: String = "",
    @SerializedName("avatar")
    var avatar: String = ""
) : IDianDianCheck {
    override fun check(): Boolean {
        val patchProxyResult = PatchProxy.proxy0Para(this, AuthorInfo::class.java, 26054)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return super.check()
    }

    override fun getContentInfo(): Pair<String, CardTrackType> {
        val patchProxyResult = PatchProxy.proxy0Para(this, AuthorInfo::class.java, 26055)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Pair<String, CardTrackType>
        }
        return super.getContentInfo()
    }
}
