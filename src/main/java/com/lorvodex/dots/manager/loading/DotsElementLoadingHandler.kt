package com.lorvodex.dots.manager.loading

import com.google.gson.JsonObject
import com.lorvodex.dots.element.DotsElement

/**
 * loading 元素自定义能力接口。
 */
internal interface DotsElementLoadingHandler {
    /** handler 的类型标识。 */
    val type: String

    /** data 为 loading 更新的 JSON 载荷。 */
    fun handle(
        element: DotsElement,
        data: JsonObject,
        messageId: Long,
    ): DotsElement?

    /**
     * 元素被替换前回调，默认不做处理。
     */
    fun prepareElementReplacement(previous: DotsElement, replacement: DotsElement) {}
}
