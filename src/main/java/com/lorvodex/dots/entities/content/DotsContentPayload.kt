package com.lorvodex.dots.entities.content

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsElementData
import com.lorvodex.dots.entities.offline.DotsThinkingElementData

/**
 * Dots内容接口模型
 * 包含所有可能的内容类型字段
 */
data class DotsContentPayload(
    @SerializedName("smart_calls")
    val smartCalls: List<DotsSmartCall>? = null,
    @SerializedName("base_deeplink")
    val baseDeeplink: DotsBaseDeeplink? = null,
    @SerializedName("element")
    val element: DotsElementData? = null,
    @SerializedName("elements")
    val elements: List<DotsElementData>? = null,
    @SerializedName("inputs")
    val inputs: List<com.lorvodex.dots.element.input.DotsInputParams>? = null,
    @SerializedName("thinking")
    val thinking: DotsThinkingElementData? = null,
    /** 内容类型标识，0表示未知类型 */
    @SerializedName("content_type")
    val contentType: Int = 0,

    @SerializedName("message_type")
    val messageType: String = "",

    @SerializedName("message_params")
    val messageParams: DotsMessageParams? = null

) {

    /**
     * 内容类型枚举，表示消息内容的不同类型
     */
    @get:JvmName("getContentType")
    val contentPayloadType: DotsContentPayloadType
        get() = DotsContentPayloadType.fromInt(contentType)
}
