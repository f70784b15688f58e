package com.lorvodex.utils.async.conts

/**
 * What a pool does with a task it cannot take.
 */
enum class PolicyType {
    ABORT,
    DISCARD,
    DISCARD_OLDEST,
    CALLER_RUNS
}
