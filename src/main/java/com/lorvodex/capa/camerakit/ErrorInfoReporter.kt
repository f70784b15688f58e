/*
 * Function object that forwards each engine error to the kit's ApmTracker as an error callback.
 */
package com.lorvodex.capa.camerakit

import com.lorvodex.library.videoedit.define.XavErrorInfo

class ErrorInfoReporter(private val kit: CameraKit) : (XavErrorInfo) -> Unit {

    override fun invoke(errorInfo: XavErrorInfo) {
        reportError(errorInfo)
    }

    private fun reportError(errorInfo: XavErrorInfo) {
        kit.apmTracker.trackError(errorInfo)
    }
}
