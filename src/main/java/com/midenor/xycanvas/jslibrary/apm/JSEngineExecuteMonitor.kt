/*
 * Reports failures from a JS engine's stages to an ApmTrack as a single error event name, always
 * tagged with the engine type. Each public report method picks a JSExecuteError stage and hands
 * off to one of two private overloads. The overloads that take a TemplateJSCard also record its
 * template name and version, while the others send only the engine type. The stage's dotName
 * becomes the map key whose value is the exception message, so each event carries exactly one
 * stage key.
 */
package com.midenor.xycanvas.jslibrary.apm

import com.midenor.xycanvas.jslibrary.api.TemplateJSCard
import com.midenor.xycanvas.jslibrary.capability.ApmTrack

class JSEngineExecuteMonitor(val apmTrack: ApmTrack, val engineType: String) {

    val errorEventName = "dsl_js_execute_error_event"
    /**
     * A rate of 1f is passed on every track call from this monitor.
     */
    val sampleRate = 1f

    fun reportBootJsError(e: Throwable) {
        trackJSExecuteError(JSExecuteError.BootJS, e)
    }

    fun reportInjectBridgeError(e: Throwable) {
        trackJSExecuteError(JSExecuteError.InjectBridgeMethod, e)
    }


    fun reportOnReadyError(card: TemplateJSCard, e: Throwable) {
        trackJSExecuteError(JSExecuteError.OnReady, card, e)
    }

    fun reportEventCallBackError(card: TemplateJSCard, e: Exception) {
        trackJSExecuteError(JSExecuteError.EventCallBack, card, e)
    }

    fun reportTemplateJsError(card: TemplateJSCard, e: Throwable) {
        trackJSExecuteError(JSExecuteError.TemplateJS, card, e)
    }

    fun reportOtherError(e: Throwable) {
        trackJSExecuteError(JSExecuteError.Other, e)
    }

    private fun trackJSExecuteError(item: JSExecuteError, card: TemplateJSCard, throwable: Throwable) {
        // A null exception message becomes the text "null" through toString, so the stage value is
        // never null.
        val dim = mapOf("engineType" to engineType,
            "templateID" to card.templateName,
            "templateVersion" to card.templateVersion,
            item.dotName to throwable.message.toString())

        apmTrack.track(errorEventName, sampleRate, dim)
    }

    private fun trackJSExecuteError(item: JSExecuteError, throwable: Throwable) {
        val dim = mapOf("engineType" to engineType, item.dotName to throwable.message.toString())

        apmTrack.track(errorEventName, sampleRate, dim)
    }

    /**
     * The dotName strings, not the enum names, are what appear as keys in the tracked dimensions.
     */
    enum class JSExecuteError(val dotName: String) {
        BootJS("bootJS"),
        InjectBridgeMethod("injectBridgeMethod"),
        OnReady("onReady"),
        EventCallBack("eventCallBack"),
        TemplateJS("templateJS"),
        Other("other")
    }

    companion object {
        fun createMonitor(apmTrack: ApmTrack, engineType: String): JSEngineExecuteMonitor {
            return JSEngineExecuteMonitor(apmTrack, engineType)
        }
    }
}
