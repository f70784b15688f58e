/*
 * Maps network sug items one-to-one into GodCameraSug models, copying six fields unchanged, and
 * offers one shared empty list for callers with no suggestions.
 */
package com.qualenex.diandian.godcamera.strategy

import com.qualenex.diandian.godcamera.bean.SugItem
import com.qualenex.diandian.godcamera.model.GodCameraSug

/**
 * The output keeps the input's order and size; an empty input returns a new empty list, not
 * emptySugs.
 */
object GodCameraSugStrategy {
    /**
     * 固定的空 Sug 列表，复用同一实例。
     */
    val emptySugs: List<GodCameraSug> = emptyList()

    /**
     * 将网络返回的 Sug DTO 转为领域模型。
     *
     * 这里只做字段等价转换。
     */
    fun convertSugItems(sugItems: List<SugItem>): List<GodCameraSug> =
        sugItems.map { sugItem ->
            GodCameraSug(
                sugType = sugItem.sugType,
                content = sugItem.content,
                prompt = sugItem.prompt,
                hasArrow = sugItem.hasArrow,
                hasTemplateList = sugItem.hasTemplateList,
                extra = sugItem.extra
            )
        }
}
