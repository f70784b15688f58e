/*
 * Tracks per-request render timing. Each public call resolves the caller's request id through the
 * alias table to a canonical id, looks up that id's DotsRenderContext, and forwards the fact
 * together with a clock timestamp. When a context yields a snapshot, dispatchSnapshot removes the
 * context, its timeout and its aliases, then hands the snapshot to the consumer. If a terminal
 * arrives before a snapshot is ready, a timeout posted to the main-thread Handler later forces
 * completion. All three maps are concurrent, so calls may come from several threads.
 */
package com.lorvodex.dots.apm.render

import android.os.Handler
import android.os.Looper
import com.lorvodex.dots.util.dotsLogger
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

class DotsRenderMonitor(
    private val clock: DotsRenderClock = DotsRenderSystemClock,
    private val enabledProvider: DotsRenderEnabledProvider = DotsRenderAbEnabledProvider,
    private val snapshotConsumer: DotsRenderSnapshotConsumer = DotsRenderPerformanceConsumer
) {

    /**
     * Live contexts keyed by canonical id; an entry leaves only through the dispatchSnapshot call
     * that wins remove(id, context).
     */
    private val contexts = ConcurrentHashMap<String, DotsRenderContext>()
    /**
     * Maps any known id to its canonical id; an id that is not a key here never resolves, even if
     * it is a key of contexts.
     */
    private val aliases = ConcurrentHashMap<String, String>()
    /**
     * Holds at most one pending timeout Runnable per canonical id; scheduling again replaces and
     * unposts the old one.
     */
    private val timeoutTasks = ConcurrentHashMap<String, Runnable>()
    /**
     * Created on first use, under a lock so that concurrent first callers share one Handler.
     */
    private val mainHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }

    private fun recordNode(
        requestId: String,
        node: DotsRenderNode
    ): Boolean {
        val context = findContext(requestId) ?: return false
        return context.recordNodeTime(node, clock.nowMillis())
    }

    fun hasAnswerScene(
        requestId: String,
        answerScene: String
    ): Boolean {
        // An unresolved id returns false; otherwise the context decides whether the scene can
        // still be set.
        val context = findContext(requestId) ?: return false
        return context.trySetScene(answerScene)
    }

    fun hasFirstFeedback(
        requestId: String
    ): Boolean {
        return recordNode(requestId, DotsRenderNode.FIRST_FEEDBACK_RENDERED)
    }

    fun hasFirstContent(
        requestId: String
    ): Boolean {
        return recordNode(requestId, DotsRenderNode.FIRST_CONTENT_RECEIVED)
    }

    fun getNegotiatedTime(
        requestId: String,
        protocolContentTypes: Collection<String>
    ): Long? {
        val context = findContext(requestId) ?: return null
        return context.markRenderableContentReceived(clock.nowMillis(), protocolContentTypes)
    }

    internal fun getContentSnapshot(requestId: String): DotsRenderContentSnapshot? {
        val context = findContext(requestId) ?: return null
        return context.buildContentSnapshot()
    }

    fun applyStreamFacts(
        requestId: String,
        facts: DotsRenderStreamFacts
    ): Boolean {
        val resolvedRequestId = resolveRequestId(requestId) ?: return false
        val context = contexts[resolvedRequestId] ?: return false
        // Only a terminal downstream stage gets a timestamp. For "error" the current time is
        // passed; for any stage outside terminalStatuses, null is passed and no snapshot or
        // timeout follows.
        val terminalTime = if (facts.downstreamStage in terminalStatuses) {
            clock.nowMillis()
        } else null
        val accepted = context.setStreamFacts(facts, terminalTime)
        if (accepted && terminalTime != null) {
            // A ready snapshot is dispatched; otherwise a timeout is scheduled only while a
            // terminal is still pending. The elvis branch runs only when takeSnapshot returns
            // null, because dispatchSnapshot yields Unit.
            context.takeSnapshot()?.let { snapshot -> dispatchSnapshot(resolvedRequestId, context, snapshot) }
                ?: if (context.hasPendingTerminal()) scheduleTimeout(resolvedRequestId, context) else Unit
        }
        return accepted
    }

    fun applyUpstreamFacts(
        requestId: String,
        facts: DotsRenderUpstreamFacts
    ): Boolean {
        val context = findContext(requestId) ?: return false
        return context.setUpstreamFacts(facts)
    }

    fun applyFrameFacts(
        requestId: String,
        facts: DotsRenderFrameFacts
    ): Boolean {
        val resolvedRequestId = resolveRequestId(requestId) ?: return false
        val context = contexts[resolvedRequestId] ?: return false
        // The result carries the accept flag returned to the caller and, when this frame completed
        // the render, the snapshot to dispatch.
        return context.markAnswerFrame(facts).also { result ->
            result.completedSnapshot?.let { snapshot ->
                dispatchSnapshot(resolvedRequestId, context, snapshot)
            }
        }.accepted
    }

    fun markFrameUnavailable(requestId: String): Boolean {
        val context = findContext(requestId) ?: return false
        // Aborts with a fixed reason string; this method itself dispatches no snapshot.
        return context.abortWithReason("frame_monitor_unavailable")
    }

    /**
     * Defers the terminal state; when no snapshot is ready yet, a timeout is scheduled instead.
     */
    fun finish(
        requestId: String,
        terminal: DotsRenderTerminal
    ): DotsRenderSnapshot? {
        val resolvedRequestId = resolveRequestId(requestId) ?: return null
        val context = contexts[resolvedRequestId] ?: return null
        val snapshot = context.deferTerminal(terminal, clock.nowMillis())
        if (snapshot != null) {
            dispatchSnapshot(resolvedRequestId, context, snapshot)
        } else {
            scheduleTimeout(resolvedRequestId, context)
        }
        return snapshot
    }

    private fun finishAt(
        requestId: String,
        terminal: DotsRenderTerminal,
        completedTimeMillis: Long = clock.nowMillis()
    ): DotsRenderSnapshot? {
        val resolvedRequestId = resolveRequestId(requestId) ?: return null
        val context = contexts[resolvedRequestId] ?: return null
        // Unlike finish, a null result from completeTerminal returns null, schedules no timeout
        // and leaves the context registered.
        val snapshot = context.completeTerminal(terminal, completedTimeMillis) ?: return null
        dispatchSnapshot(resolvedRequestId, context, snapshot)
        return snapshot
    }

    /**
     * finishWithTerminal, terminate and stop all delegate to finishAt with the current time, so
     * they behave identically.
     */
    fun finishWithTerminal(requestId: String, terminal: DotsRenderTerminal): DotsRenderSnapshot? =
        finishAt(requestId, terminal)

    fun terminate(requestId: String, terminal: DotsRenderTerminal): DotsRenderSnapshot? =
        finishAt(requestId, terminal)

    fun stop(requestId: String, terminal: DotsRenderTerminal): DotsRenderSnapshot? =
        finishAt(requestId, terminal)

    fun rebindRequestId(
        oldRequestId: String,
        newRequestId: String
    ): Boolean {
        // Blank new ids are rejected, and the old id must resolve to a context that is still live.
        if (newRequestId.isBlank()) return false
        val canonicalId = resolveRequestId(oldRequestId) ?: return false
        if (!contexts.containsKey(canonicalId)) return false
        // putIfAbsent never overwrites. Rebinding an id that already points at the same canonical
        // id returns true; one that points elsewhere returns false and keeps its old mapping.
        val existing = aliases.putIfAbsent(newRequestId, canonicalId)
        return existing == null || existing == canonicalId
    }

    private fun dispatchSnapshot(
        requestId: String,
        context: DotsRenderContext,
        snapshot: DotsRenderSnapshot
    ) {
        // The two-argument remove succeeds only while this exact context is still mapped, so
        // competing finish paths and the timeout dispatch a snapshot at most once.
        if (!contexts.remove(requestId, context)) return
        cancelTimeout(requestId)
        // Drops every alias to or from this id, so later calls with any old id return false or
        // null.
        removeAliases(requestId)
        // Consumer failures are logged and swallowed, so the triggering call still returns its
        // result.
        try {
            snapshotConsumer.onSnapshot(snapshot)
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderMonitor", "dispatch render snapshot failed", e)
        }
    }

    private fun scheduleTimeout(canonicalId: String, context: DotsRenderContext) {
        // lateinit lets the Runnable refer to itself, which the identity check below needs.
        lateinit var task: Runnable
        task = Runnable {
            // Proceeds only if this task is still the registered one; a cancelled or replaced task
            // exits here.
            if (!timeoutTasks.remove(canonicalId, task)) return@Runnable
            // Skips completion if a different context object is now stored under this id.
            if (contexts[canonicalId] !== context) return@Runnable
            context.completePendingTerminal(clock.nowMillis())?.let { snapshot ->
                dispatchSnapshot(canonicalId, context, snapshot)
            }
        }
        // put returns the task being replaced, which is unposted so that only the newest timeout
        // can fire.
        timeoutTasks.put(canonicalId, task)?.let { oldTask ->
            try {
                mainHandler.removeCallbacks(oldTask)
            } catch (e: RuntimeException) {
                dotsLogger.e("DotsRenderMonitor", "remove replaced TCER timeout failed", e)
            }
        }
        try {
            // postDelayed returns false when the main looper is quitting; the registration is then
            // dropped so no dead entry remains.
            if (!mainHandler.postDelayed(task, context.startTime)) {
                timeoutTasks.remove(canonicalId, task)
            }
        } catch (e: RuntimeException) {
            timeoutTasks.remove(canonicalId, task)
            dotsLogger.e("DotsRenderMonitor", "schedule TCER timeout failed", e)
        }
    }

    private fun cancelTimeout(requestId: String) {
        val task = timeoutTasks.remove(requestId) ?: return
        try {
            mainHandler.removeCallbacks(task)
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderMonitor", "cancel TCER timeout failed", e)
        }
    }

    private fun findContext(requestId: String): DotsRenderContext? {
        val resolvedRequestId = resolveRequestId(requestId) ?: return null
        return contexts[resolvedRequestId]
    }

    // Follows the alias chain for at most four hops.
    private fun resolveRequestId(requestId: String): String? {
        // The first lookup must hit, so even a canonical id needs its own entry in aliases.
        // Example: with c->b, b->a and a->a, resolving c reads b, then a, then sees a->a and
        // returns a.
        var current = aliases[requestId] ?: return null
        repeat(4) {
            val next = aliases[current] ?: return current
            if (next == current) return current
            current = next
        }
        // If the chain outlasts the hop limit, the id reached so far is returned even if it is not
        // a key of contexts.
        return current
    }

    private fun removeAliases(requestId: String) {
        // Iterating a ConcurrentHashMap tolerates removal during the loop, and remove(key, value)
        // spares an entry rebound meanwhile.
        for ((key, value) in aliases.entries) {
            if (key != requestId && value != requestId) continue
            aliases.remove(key, value)
        }
    }

    companion object {
        /**
         * The downstream stages that applyStreamFacts treats as terminal; matching is exact and
         * case-sensitive.
         */
        private val terminalStatuses = setOf("finish", "error", "timeout", "audit", "frame_loss")
    }
}
