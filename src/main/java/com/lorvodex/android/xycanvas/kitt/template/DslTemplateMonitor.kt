/*
 * A singleton that receives template load events. Preset load failures are passed on to
 * DslRenderErrorMonitor.templateMonitor with the template's name, version and preset path.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor

object DslTemplateMonitor {

    internal fun loadSuccess(
        name: String,
        version: String,
        isPreset: Boolean,
        isOldVersion: Boolean,
        loadVersion: String
    ) {

    }

    internal fun loadNetTemplateFailed(
        name: String,
        version: String,
        url: String,
        errorCode: Int,
        errorMsg: String
    ) {

    }

    internal fun loadPresetFailed(
        name: String,
        version: String,
        path: String,
        errorCode: Int,
        errorMsg: String
    ) {
        // errorCode is widened to Long, and -1044 is passed as a fixed second code next to the
        // path and message.
        DslRenderErrorMonitor.templateMonitor(
            name,
            version,
            errorCode.toLong(),
            path,
            -1044,
            errorMsg
        )
    }
}
