/*
 * Gson target listing MessageSource entries from sources, plus a has_long_loading flag.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.MessageSource

@Keep
data class MessageSourceBean(
    @SerializedName("sources")
    val sources: List<MessageSource>,
    @SerializedName("has_long_loading")
    val hasLongLoading: Boolean = false
)
