/*
 * Holds one module-internal AtomicBoolean flag that starts as false.
 */
package com.lorvodex.skynet.utils

import java.util.concurrent.atomic.AtomicBoolean

object SkynetUtils {
    internal val initialized = AtomicBoolean(false)
}
