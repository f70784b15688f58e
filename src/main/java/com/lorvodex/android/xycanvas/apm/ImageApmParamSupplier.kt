package com.lorvodex.android.xycanvas.apm

import com.google.gson.JsonObject

/**
 * Registered by the host (XYCanvas.registerImageApmParamSupplier): turns a template image's
 * `imgApmInfo` into the caller context that its image request carries for image APM.
 */
interface ImageApmParamSupplier {
    fun get(imgApmInfo: JsonObject): Any
}
