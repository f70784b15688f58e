/*
 * Single-method contract that lets implementers react to an onDestroy call.
 */
package com.lorvodex.foundation.core.v2

interface LinkerLifecycleListener {
    fun onDestroy()
}
