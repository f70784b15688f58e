/*
 * Holds two process-wide flags, both false until set, read and written through plain,
 * unsynchronized accessors.
 */
package com.lorvodex.redmap.utils

object RnMapEnv {

    private var enabled = false

    private var verbose = false

    fun isEnabled(): Boolean {
        return enabled
    }

    fun isVerbose(): Boolean {
        return verbose
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun setVerbose(value: Boolean) {
        verbose = value
    }

}
