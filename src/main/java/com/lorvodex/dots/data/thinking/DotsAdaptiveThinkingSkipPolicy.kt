/*
 * Decides from the enabled flag and the runtime status whether an adaptive thinking run may be
 * skipped.
 */
package com.lorvodex.dots.data.thinking

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 自适应思考跳过资格判定。
 */
internal object DotsAdaptiveThinkingSkipPolicy {
    /**
     * 只有自适应思考启用且当前仍在推进时才允许跳过。
     *
     * @return true 表示允许跳过。
     */
    fun canSkip(
        enabled: Boolean,
        runtimeStatus: DotsAdaptiveThinkingRuntimeStatus,
    ): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(enabled, runtimeStatus, this, DotsAdaptiveThinkingSkipPolicy::class.java, 73001)
        if (result.isSupported) return result.result as Boolean
        // Any status other than PROCESSING refuses the skip, including SKIPPED itself, so a second
        // skip request returns false.
        return enabled && runtimeStatus == DotsAdaptiveThinkingRuntimeStatus.PROCESSING
    }
}
