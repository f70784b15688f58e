package com.lorvodex.utils.async.run

/**
 * The older task priority; tId is the Java thread priority a pool of that level uses.
 * MATCH_POOL leaves the priority to the pool (a value outside 1..10 that thread factories ignore).
 */
enum class XYThreadPriority(val tId: Int) {
    LOW(Thread.MIN_PRIORITY),
    NORMAL(Thread.NORM_PRIORITY),
    HIGH(Thread.MAX_PRIORITY),
    MATCH_POOL(0)
}
