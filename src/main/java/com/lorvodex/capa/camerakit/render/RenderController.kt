/*
 * Exposes the render interaction interface and a release hook for teardown.
 */
package com.lorvodex.capa.camerakit.render

import com.lorvodex.capa.camerakit.render.interactive.RenderInteractive

interface RenderController {

    val renderInteractive: RenderInteractive

    fun release()
}
