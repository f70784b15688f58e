/*
 * Evaluates a template's script through the client, then counts down the latch so that a blocked
 * caller can resume.
 */
package com.midenor.xycanvas.jslibrary.api

import java.util.concurrent.CountDownLatch

internal class MountTemplateBlockTask(private val client: XyCanvasJsClient, private val template:TemplateJSCard, val latch: CountDownLatch) : () -> Unit {
    override fun invoke() {
        client.executeTemplate(template)
        latch.countDown()
    }

}
