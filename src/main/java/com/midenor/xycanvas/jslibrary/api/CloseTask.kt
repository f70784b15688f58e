/*
 * Ends the client's JS context; if templates are still registered, it only logs a debug message
 * and quits the context anyway.
 */
package com.midenor.xycanvas.jslibrary.api

import com.midenor.xycanvas.jslibrary.debug.DslJSLogger

internal class CloseTask(private val client: XyCanvasJsClient) : () -> Unit {

    override fun invoke() {
        if (client.templateManager.getCount() != 0) {
            DslJSLogger.logDebug("XyCanvasJsClient template is not empty !!")
        }
        client.jsContext.quit()
        DslJSLogger.logDebug(" XyCanvasJsClient js context destroy success !!")

    }

}
