/*
 * Contract every JS module meets: module and business ids, plus the client the module works with.
 */
package com.midenor.xycanvas.jslibrary.core

import androidx.annotation.Keep

import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient

@Keep
interface IJSModule {

    val moduleId: String

    val bizId: String

    val jsClient: XyCanvasJsClient

}
