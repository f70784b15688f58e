/*
 * Runs the client's ready script for a template, then counts down the latch so that a waiting
 * thread can continue.
 */
package com.midenor.xycanvas.jslibrary.api

import org.json.JSONObject
import java.util.concurrent.CountDownLatch

internal class CallReadyBlockTask(val client: XyCanvasJsClient, val template:TemplateJSCard,val jsonData:JSONObject,val latch:CountDownLatch) : () -> Unit {
    override fun invoke() {
        client.executeOnReady(template,jsonData)
        latch.countDown()
    }
}
