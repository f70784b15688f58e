/*
 * Render progress hooks; onStart, onFirstFrameRendered and onError must be implemented, and the
 * others are no-ops by default.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.android.xycanvas.template.Template

interface CanvasCallback {

    fun onStart()

    fun onViewTreeCreated() {}

    fun onViewCreated() {}

    fun onFirstFrameRendered()

    fun onError(message: String, throwable: Throwable?)

    fun onTemplateParsed(template: Template){}
}
