package com.lorvodex.robust.base.utils

/**
 * Settings of the reflection helpers that patch classes call; XYRobust.init sets isThrowable to
 * the debug flag, so a failing reflective access in a patch throws in debug builds only.
 */
object EnhancedRobustUtils {

    @JvmField
    var isThrowable: Boolean = false
}
