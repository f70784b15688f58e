/*
 * Gson-mapped, parcelable keyword card with a deeplink and an optional attached note.
 */
package com.lorvodex.entities.diandian

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DianDianWordCardBean(
    @SerializedName(value = "keyword") var keyword: String = "",
    @SerializedName(value = "deeplink") override var deeplink: String = "",
    @SerializedName(value = "note") var note: ExtraInfo? = null
) : IDianDianCardBean {
    /**
     * Tracks under UNDERLINE by the note's id, giving an empty string when note or its id is null.
     */
    override fun getContentInfo() = note?.id.orEmpty() to CardTrackType.UNDERLINE
    override fun check(): Boolean {
        return super.check()
    }
}
