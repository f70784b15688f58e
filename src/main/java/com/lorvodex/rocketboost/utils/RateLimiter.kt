/*
 * Lets a call through only when more than minInterval milliseconds have passed since the last
 * granted call.
 */
package com.lorvodex.rocketboost.utils

/**
 * Description: 简单的频率限制器
 */
class RateLimiter(minInterval: Long) {

    private var minInterval: Long
    private var lastAcquireTime: Long = 0

    init {
        this.minInterval = minInterval
    }

    /**
     * With minInterval 1000 and the last grant at 5000, a call at 6000 is denied and one at 6001
     * is allowed. If the clock goes backwards, lastAcquireTime resets to 0 so the next call can
     * pass.
     */
    fun tryAcquire(): Boolean {
        val now = System.currentTimeMillis()
        val currentInterval = now - lastAcquireTime
        return if (currentInterval > minInterval) {
            lastAcquireTime = now
            true
        } else {
            if (currentInterval < 0) {
                lastAcquireTime = 0
            }
            false
        }
    }

    fun setMinInterval(minInterval: Long) {
        this.minInterval = minInterval
    }

}
