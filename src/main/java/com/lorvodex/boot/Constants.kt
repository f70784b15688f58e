/*
 * Tuning limits: the core-size bounds clamp the pool's core threads, and the capacities set the
 * initial queue sizes.
 */
package com.lorvodex.boot

/**
 * Class: com.lorvodex.boot.Constants
 */
@Suppress("MemberVisibilityCanBePrivate")
internal object Constants {
    internal const val TAG = "XYBootTask"
    internal const val CORE_POOL_SIZE_MINIMUM = 4
    internal const val CORE_POOL_SIZE_MAXIMUM = 8
    internal const val PRIORITY_QUEUE_CAPACITY = 128
    internal const val PRIORITY_QUEUE_INITIAL_CAPACITY = 16
}
