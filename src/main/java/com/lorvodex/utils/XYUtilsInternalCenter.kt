package com.lorvodex.utils

/**
 * Internal utilities stay enabled until a caller switches them off.
 */
object XYUtilsInternalCenter {
    /**
     * Whether internal utility functions are enabled.
     */
    var isInternalEnabled = true
}
