/*
 * Holds one parsed card entry, keeping its data as raw JSON to be read by type.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class ClarifyCardDataItem(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("data")
    val data: JsonElement? = null,
) {
    /**
     * Known type codes; the default type 0 matches neither.
     */
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_FORM = 27
    }
}
