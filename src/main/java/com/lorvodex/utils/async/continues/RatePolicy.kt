package com.lorvodex.utils.async.continues

/**
 * Description: 实际是DiscardOldPolicy 和 KeepGoExpPolicy的组合
 */
internal object RatePolicy : ScheduledPolicy(DiscardOldPolicy, KeepGoExpPolicy) {
}
