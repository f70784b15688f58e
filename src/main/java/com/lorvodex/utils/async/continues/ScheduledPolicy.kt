package com.lorvodex.utils.async.continues

/**
 *
 * 一句话简述：
 * 调度策略
 */
internal sealed class ScheduledPolicy(
        internal val repeatPolicy: RepeatPolicy = DiscardOldPolicy,
        internal val expPolicy: ExpPolicy = StopExpPolicy
)
