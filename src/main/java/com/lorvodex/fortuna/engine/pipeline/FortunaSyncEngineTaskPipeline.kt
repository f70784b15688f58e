/*
 * Runs engine work synchronously on the Android main thread: launch and post execute their block
 * at once in the caller instead of queuing it. For the call's duration they swap in the
 * thread-local trace id, then restore the earlier one. launch rejects callers off the main thread,
 * throwing only in debug builds.
 */
package com.lorvodex.fortuna.engine.pipeline

import android.os.Looper
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.log.FortunaTraceScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/**
 * SYNC mode pipeline.
 *
 * Dispatched blocks run on the main thread inside runBlocking, with the
 * trace id from traceIdProvider set on FortunaTraceScope while they run.
 */
class FortunaSyncEngineTaskPipeline(
    private val sessionId: String = "",
    private val traceIdProvider: () -> String = { sessionId },
) : IFortunaEngineTaskPipeline {

    companion object {
        private const val TAG = "SyncPipeline"
    }

    override val mode: FortunaEngineMode = FortunaEngineMode.SYNC

    override val dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate

    /** Reentrancy guard for launch. */
    private var dispatching = false

    // Stores nothing; it only logs a trace when the caller is off the main looper.
    override fun setSessionId(caller: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            FortunaLogger.trace(TAG, "$caller called off main thread in SYNC mode (thread=${Thread.currentThread().name})")
        }
    }

    // In non-debug builds an off-main call is logged and the block is dropped; runBlocking holds
    // the main thread until the block finishes, suspensions included.
    override fun launch(block: suspend () -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val msg = "[SYNC] launch must be called on main thread (current=${Thread.currentThread().name})"
            FortunaLogger.verbose(TAG, msg)
            if (FortunaAgentic.isDebug) {
                throw IllegalStateException(msg)
            }
            return
        }
        if (dispatching) {
            // Reentrant call: run directly, the outer call already holds the trace scope
            runBlocking { block() }
            return
        }
        dispatching = true
        try {
            val traceId = traceIdProvider()
            // Saving the prior value lets a nested call restore the outer trace id instead of
            // clearing it.
            val previous = FortunaTraceScope.traceLocal.get()
            FortunaTraceScope.traceLocal.set(traceId)
            try {
                runBlocking { block() }
            } finally {
                if (previous == null) FortunaTraceScope.traceLocal.remove() else FortunaTraceScope.traceLocal.set(previous)
            }
        } finally {
            // Reset in finally so an exception from block does not leave later launches treated as
            // reentrant.
            dispatching = false
        }
    }

    // Has no thread check or reentrancy flag, so nested posts each re-read traceIdProvider.
    override fun post(block: () -> Unit) {
        val traceId = traceIdProvider()
        val previous = FortunaTraceScope.traceLocal.get()
        FortunaTraceScope.traceLocal.set(traceId)
        try {
            block()
        } finally {
            val local = FortunaTraceScope.traceLocal
            if (previous == null) local.remove() else local.set(previous)
        }
    }

    // Runs inline in the caller's coroutine, with no dispatcher switch or trace scope.
    override suspend fun execute(block: suspend () -> Unit) {
        block()
    }

    override fun launchDelayed(delayMillis: Long, block: suspend () -> Unit): Job? = null

    override fun release() { /* No coroutine scope to cancel */ }
}
