/*
 * Runs one session's engine work on a coroutine scope bound to a single engine dispatcher, and
 * hands UI-bound blocks to the Android main thread. The dispatcher is either supplied by the
 * caller or created here as a dedicated thread, and only a created one is closed on release. Every
 * coroutine and main-thread block carries the trace id from traceIdProvider. release should come
 * last, since the scope it cancels is shared by launch and launchDelayed.
 */
package com.lorvodex.fortuna.engine.pipeline

import android.os.Handler
import android.os.Looper
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.log.FortunaTraceScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

class FortunaAsyncEngineTaskPipeline(
    private val sessionId: String,
    private val traceIdProvider: () -> String = { sessionId },
    dispatcher: CoroutineDispatcher? = null,
) : IFortunaEngineTaskPipeline {
    override val mode: FortunaEngineMode = FortunaEngineMode.ASYNC
    override val dispatcher: CoroutineDispatcher = dispatcher ?: newSingleThreadContext("fortuna-engine-$sessionId")
    // True only when this class built the dispatcher, so it alone decides whether release closes
    // it.
    private val ownsDispatcher = dispatcher == null
    // SupervisorJob keeps one failing launched block from cancelling its siblings or the scope
    // itself.
    private val scope = CoroutineScope(SupervisorJob() + this.dispatcher + CoroutineName("fortuna-engine-$sessionId") +
            FortunaTraceScope.createElement(traceIdProvider))

    // Matches the name given to the created thread, so the check in setSessionId holds only for an
    // owned dispatcher.
    private val engineThreadName = "fortuna-engine-$sessionId"

    private val mainHandler = Handler(Looper.getMainLooper())

    // Runs the block with the provided trace id set on this thread, restoring the previous one afterwards.
    private fun runWithTraceId(block: () -> Unit) {
        val traceId = traceIdProvider()
        val traceIdLocal = FortunaTraceScope.traceLocal
        val previous = traceIdLocal.get()
        traceIdLocal.set(traceId)
        try {
            block()
        } finally {
            // Removing rather than setting null leaves the main thread with no trace entry when
            // none was there before.
            if (previous == null) {
                traceIdLocal.remove()
            } else {
                traceIdLocal.set(previous)
            }
        }
    }

    // Logs when the caller runs off the engine thread of an owned dispatcher.
    override fun setSessionId(caller: String) {
        // A supplied dispatcher's threads carry other names, so checking them would log on every
        // call.
        if (!ownsDispatcher) return
        val current = Thread.currentThread().name
        if (current != engineThreadName) {
            FortunaLogger.trace("AsyncPipeline", "$caller called off engineDispatcher (thread=$current expected=$engineThreadName)")
        }
    }

    override fun launch(block: suspend () -> Unit) {
        scope.launch {
            block.invoke()
        }
    }

    override fun post(block: () -> Unit) {
        mainHandler.post { runWithTraceId(block) }
    }

    override suspend fun execute(block: suspend () -> Unit) {
        withContext(dispatcher) {
            block()
        }
    }

    override fun release() {
        // Once cancelled, later launch or launchDelayed calls on this scope do not run their
        // blocks.
        scope.cancel(CancellationException("pipeline released"))
        if (ownsDispatcher) {
            (dispatcher as? ExecutorCoroutineDispatcher)?.close()
        }
    }

    // The returned Job lets a caller cancel the block during its delay.
    override fun launchDelayed(delayMillis: Long, block: suspend () -> Unit): Job? {
        return scope.launch {
            delay(delayMillis)
            block()
        }
    }

    companion object
}
