/*
 * Registers every module in the list with the client, one at a time and in list order.
 */
package com.midenor.xycanvas.jslibrary.api

import com.midenor.xycanvas.jslibrary.core.JSModule

internal class AppendModulesTask(
    private val modules: List<JSModule>,
    private val client: XyCanvasJsClient
) : () -> Unit {
    override fun invoke() {
        modules.forEach {
            client.addModule(it)
        }
    }
}
