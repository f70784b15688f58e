/*
 * Creates V8-backed JS contexts, each running on its own new HandlerThread. create checks that the
 * native library is enabled, starts the thread, posts the runtime construction to it and blocks
 * the caller on a latch until that work succeeds or throws. On failure the thread's looper is quit
 * and the error is rethrown as an IllegalStateException. Runtime names come from an atomic counter
 * shared by all calls to this factory, so concurrent creations still get distinct names.
 */
package com.com.lorvodex.android.xycanvas.js.v8impl

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.eclipsesource.v8.V8
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.JSContextFactory
import com.midenor.android.dsl.jsengine.dynamic.SoProvider
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

internal class V8ContextFactory(override val soProvider: SoProvider) : JSContextFactory {
    companion object {
        fun create(soProvider: SoProvider): V8ContextFactory {
            return V8ContextFactory(soProvider)
        }
    }

    /**
     * Incremented once per runtime that reaches createV8Context, used to name each runtime.
     */
    private val contextCounter = AtomicInteger(0)

    override val engineName: String
        get() = "v8"

    @TryCatchReviewed
    override fun create(context: Context): V8ContextImpl? {
        // A disabled provider throws here before any thread is started, instead of returning null.
        if (!soProvider.isEnabled) {
            throw IllegalArgumentException("v8 so file is not exist")
        }

        // Each call starts its own HandlerThread; it is quit here only if creation fails.
        val jsThreadHandler = createJsHandler()
        // These are written on the JS thread and read after await(); the latch's countDown/await
        // pairing makes those writes visible to the caller.
        var v8Context: V8ContextImpl? = null
        var v8Exception: Throwable? = null
        val soFilePath = soProvider.soPath
        Logger.logDebug("V8ContextFactory") { "Using local V8 SO path: $soFilePath" }

        // The V8 runtime is created on the JS thread; wait for it here
        val countDownLatch = CountDownLatch(1)
        jsThreadHandler.post {
            try {
                v8Context = createV8Context(soFilePath, context, jsThreadHandler)
                countDownLatch.countDown()
            } catch (e: Throwable) {
                v8Exception = e
                // The latch is counted down in both branches so await() returns even when the
                // runtime construction throws.
                countDownLatch.countDown()
            }
        }
        countDownLatch.await()
        Logger.logInfo("V8ContextFactory") { "v8 created" }
        v8Exception?.let {
            jsThreadHandler.looper.quitSafely()
            // The new exception's message is the original's toString(), such as
            // "java.lang.UnsatisfiedLinkError: ...", and the original is not attached as its
            // cause.
            throw IllegalStateException(it.toString())
        }
        // Reaching this point means the posted block completed without throwing, so v8Context has
        // been set.
        return v8Context
    }

    private fun createV8Context(soFilePath: String, context: Context, jsThreadHandler: Handler) : V8ContextImpl {
        // The first runtime is named "canvas-v8-1", the next "canvas-v8-2", and so on.
        val contextName = "canvas-v8-${contextCounter.incrementAndGet()}"
        val v8Context = V8.createV8Runtime(contextName, soFilePath)

        return v8Context.let {
            V8ContextImpl.create(context, it, jsThreadHandler, contextName)
        }
    }

    private fun createJsHandler(): Handler {
        val jsThread = HandlerThread("canvas-js-execute-v8", Process.THREAD_PRIORITY_DISPLAY).apply {
            // A per-thread handler sends uncaught throwables on the JS thread to a debug log
            // rather than to the default handler; the thread still ends.
            uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e ->
                logUncaughtError(e)
            }
            start()
        }

        // The looper is read after start(), so the Handler is bound to the running JS thread.
        return Handler(jsThread.looper)
    }

    private fun logUncaughtError(it: Throwable?) {
        Logger.logDebug("V8ContextFactory") { "error => $it" }
    }
}
