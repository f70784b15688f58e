/*
 * Listener contract that XYProcess.notifyCallbacks calls once per registered callback.
 */
package com.lorvodex.process

interface XYProcessCallback {
    fun onProcess()
}
