/*
 * Gson-mapped, parcelable profile card whose tracked content is the user id, alongside nickname,
 * avatar and deeplink.
 */
package com.lorvodex.entities.diandian

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DianDianProfileBean(
    @SerializedName(value = "user_id") var userId: String = "",
    @SerializedName(value = "nickname") var nickname: String = "",
    @SerializedName(value = "avatar") var avatar: String = "",
    @SerializedName(value = "deeplink") override var deeplink: String = ""
) : IDianDianCardBean {
    /**
     * Pairs userId with PROFILE; an unset id stays the empty default.
     */
    override fun getContentInfo() = userId to CardTrackType.PROFILE
    override fun check(): Boolean {
        return super.check()
    }
}
