/*
 * Holds a link analysis's messages in a mutable list, which is null when the key is absent.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LinkAnalysisData(
    @SerializedName("link_messages")
    val linkMessages: MutableList<LinkMessage>? = null,
    )
