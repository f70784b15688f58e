/*
 * Holds one mutable process name string, exposed to Java as a static field.
 */
package com.lorvodex.smarttracking.process

class ProcessUtil {

    companion object {
        @JvmField
        var processName = ""
    }
}
