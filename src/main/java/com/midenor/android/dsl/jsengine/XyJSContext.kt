/*
 * Base class for a JS engine context tied to the thread of one Handler. Subclasses evaluate
 * scripts and register functions. The base class checks the calling thread, posts work to that
 * thread and quits its looper.
 */
package com.midenor.android.dsl.jsengine

import android.os.Handler


abstract class XyJSContext(
    threadHandler: Handler,
    jsContextId: String
) {
    protected val handler: Handler
    val contextId: String

    init {
        handler = threadHandler
        contextId = jsContextId
    }

    /**
     * 检查调用线程是否为 JS context 初始化线程
     */
    fun checkThread() {
        // The check compares against the looper's thread, so a call from any other thread throws
        // IllegalArgumentException.
        if (Thread.currentThread() != handler.looper.thread) {
            throw IllegalArgumentException("xy canvas,调用线程需与 JS context 初始化线程保持一致！")
        }
    }

    open val valueFactory: XyCanvasJSValueFactory = XyCanvasJSValueFactory.create()

    open fun quit() {
        // quitSafely lets messages that are already due run before the looper stops.
        handler.looper.quitSafely()
    }

    abstract val engineName: String

    fun post(r: Function0<Unit>) {
        handler.post { r() }
    }


    abstract fun evaluate(script: String, scriptName: String): XyJSValue

    abstract fun registerFunction(methodName: String, function: XyJSFunction)
}
