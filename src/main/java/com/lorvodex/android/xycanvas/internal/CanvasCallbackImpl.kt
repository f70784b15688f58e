/*
 * Reports the processing lifecycle of one template to the logger and to a list of outside
 * callbacks. Each override writes one info or error log line under a shared tag. Most lines name
 * the template held at construction, so a processing run can be followed step by step in the log.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.CanvasCallback
import com.lorvodex.android.xycanvas.template.Template
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * Logs each lifecycle step under one tag. Only onStart and onError also forward to the delegates,
 * in list order; every other callback only logs.
 */
internal class CanvasCallbackImpl(
    private val delegates: List<CanvasCallback>,
    private val template: Template
) : CanvasCallback {

    companion object {
        private const val TAG = "CanvasCallback"
    }

    override fun onStart() {
        Logger.logInfo(TAG) {
            "Start process template(${template.name})"
        }
        for (delegate in delegates) {
            delegate.onStart()
        }
    }

    override fun onError(message: String, throwable: Throwable?) {
        // The throwable may be null and is passed unchanged to the logger and to every delegate.
        Logger.logError(TAG, throwable) {
            "Process template failed: $message"
        }
        for (delegate in delegates) {
            delegate.onError(message, throwable)
        }
    }

    override fun onFirstFrameRendered() {
        Logger.logInfo(TAG) {
            "First frame rendered successfully(${template.name}) "
        }
    }

    /**
     * This parameter shadows the constructor's template, so this line names the parsed template
     * that was passed in, not the one the callback holds.
     */
    override fun onTemplateParsed(template: Template) {
        Logger.logInfo(TAG) {
            "Template(${template.name}) parsed"
        }
    }

    override fun onViewCreated() {
        Logger.logInfo(TAG) {
            "Android View create successfully(${template.name}) "
        }
    }

    override fun onViewTreeCreated() {
        Logger.logInfo(TAG) {
            "CanvasViewTree build successfully(${template.name}) "
        }
    }

}
