package com.lorvodex.skynet.config

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A stored -1 cannot be told apart from a missing path.
 */
object PathTimeoutHelper {

    @JvmField
    val timeouts = mutableMapOf<String, Int>()

    @JvmField
    val initialized = AtomicBoolean(false)

    // Returns -1 when no timeout is configured for the path.
    fun getTimeout(path: String): Int {
        val value = timeouts[path]
        return value ?: -1
    }
}
