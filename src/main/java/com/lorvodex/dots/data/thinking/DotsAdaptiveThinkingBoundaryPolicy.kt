package com.lorvodex.dots.data.thinking

import com.lorvodex.dots.entities.content.DotsContentPayloadType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 自适应思考阶段边界：只有真实的非思考 part 才能 end 当前思考。
 */
internal object DotsAdaptiveThinkingBoundaryPolicy {
    /**
     * 判定内容 payload 是否结束当前思考阶段。
     *
     * @param contentType 内容 payload type。
     * @return true 表示当前 payload 为非思考 part，必须先 end 当前 thinking。
     */
    fun completesCurrentThinking(contentType: DotsContentPayloadType): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(contentType, this, DotsAdaptiveThinkingBoundaryPolicy::class.java, 72892)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return contentType != DotsContentPayloadType.THINKING &&
            contentType != DotsContentPayloadType.MODEL_THINKING
    }
}
