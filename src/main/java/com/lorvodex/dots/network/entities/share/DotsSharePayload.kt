/*
 * Gson-mapped share payload that turns its integer content_type into a typed enum; the other
 * fields are kept as parsed, falling back to empty lists, null or an empty string when the JSON
 * omits them.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.entities.content.DotsSmartCall
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsElementData

data class DotsSharePayload(
    @SerializedName("content_type") val contentType: Int = 0,
    @SerializedName("inputs") val inputs: List<DotsInputParams> = emptyList(),
    @SerializedName("element") val element: DotsElementData? = null,
    @SerializedName("elements") val elements: List<DotsElementData> = emptyList(),
    @SerializedName("smart_calls") val smartCalls: List<DotsSmartCall> = emptyList(),
    @SerializedName("base_deeplink") val baseDeeplink: DotsBaseDeeplink? = null,
    @SerializedName("message_type") val messageType: String = "",
) {
    /**
     * Delegates to fromInt, so the default 0 or any unlisted code, such as 9, yields UNKNOWN.
     */
    fun resolveContentType(): DotsSharePayloadContentType = DotsSharePayloadContentType.fromInt(contentType)
}
