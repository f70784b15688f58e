/*
 * Gson model of one agreement item, holding a type, content, a link and a Style. Keys that are
 * absent stay null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class ProtocolInfo(
    @SerializedName("type") val type: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("style") val style: Style? = null,
)
