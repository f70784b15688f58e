package com.lorvodex.fortuna.analytics

import androidx.annotation.MainThread
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.log.FortunaLogger
import java.util.concurrent.atomic.AtomicLong

/**
 * Accumulates per-round timing data for a global timeline view that spans
 * transport connect, LLM generation, tool execution, and command execution.
 *
 * ## Threading
 *
 * Most mutation methods ([markFirstToken], [markFirstSpeech], [recordCommand],
 * [recordRender], [reset], [startToolCall], [endToolCall], [recordSurface],
 * [recordError], [buildSummary], [buildTimeline]) are annotated `@MainThread`.
 * Callers must invoke them from the main (UI) thread.
 *
 * Exception: [markConnectStart] is safe to call from any thread because it
 * uses [AtomicLong.compareAndSet] internally.
 */
class FortunaSessionTimelineAccumulator(
  private val sessionProvider: () -> FortunaSession? = { null }
) {
  private var sessionStartNanos: Long = 0L
  private var firstTokenNanos: Long = 0L
  private var firstSpeechNanos: Long = 0L
  // Atomic so markConnectStart can run off the main thread; 0 means not yet marked and -1 means
  // unavailable for this round.
  private val connectStartNanos: AtomicLong = AtomicLong(0L)
  private var toolTotalNanos: Long = 0L
  private var toolMaxNanos: Long = 0L
  private var toolMaxName: String? = null
  private var toolCallCount: Int = 0
  private var toolSuccessCount: Int = 0
  private var renderTotalNanos: Long = 0L
  private var surfaceCount: Int = 0
  private var commandCount: Int = 0
  private var commandTotalNanos: Long = 0L

  /** Most recent error recorded via [recordError]. Cleared on [reset]. */
  var lastError: Throwable? = null
    private set

  /** Cached error classification for the most recent error. */
  var errorInfo: FortunaErrorClassifier.ErrorInfo? = null
    private set

  private val toolCallTimings = mutableMapOf<String, ToolCallTiming>()

  @MainThread
  fun reset() {
    sessionStartNanos = System.nanoTime()
    // With no session the round index is 1, so the first round's timestamps are left untouched
    // here.
    if (getRoundIndex() > 1) {
      // On later rounds, mark the per-round timestamps as unavailable instead of
      // reporting the first round's values (the mark functions only write while 0).
      firstTokenNanos = -1L
      firstSpeechNanos = -1L
      connectStartNanos.set(-1L)
    }
    toolTotalNanos = 0L
    toolMaxNanos = 0L
    toolMaxName = null
    toolCallCount = 0
    toolSuccessCount = 0
    renderTotalNanos = 0L
    surfaceCount = 0
    commandCount = 0
    commandTotalNanos = 0L
    lastError = null
    errorInfo = null
    toolCallTimings.clear()
  }

  /**
   * Try to mark the timestamp for the first LLM token. Only the first write wins.
   */
  @MainThread
  fun markFirstToken() {
    if (firstTokenNanos == 0L) {
      firstTokenNanos = System.nanoTime()
    }
  }

  /**
   * Try to mark the timestamp for the first speech segment. Only the first write wins.
   */
  @MainThread
  fun markFirstSpeech() {
    if (firstSpeechNanos == 0L) {
      firstSpeechNanos = System.nanoTime()
    }
  }

  /**
   * Mark the start of a tool call by [callId].
   */
  @MainThread
  fun startToolCall(callId: String, toolName: String) {
    // An empty callId is neither timed nor counted, and endToolCall ignores it the same way.
    if (callId.isEmpty()) return
    val existing = toolCallTimings[callId]
    if (existing != null) {
      // Duplicate callback for the same callId. Allowing this to recount would
      // make toolCallCount exceed the number of real tool invocations, so we
      // overwrite the recorded start time without incrementing the count.
      if (FortunaAgentic.isInstalled) {
        FortunaLogger.trace(
          TAG,
          "Duplicate toolCallStart for $callId, overwrite timing without re-counting"
        )
      }
      toolCallTimings[callId] = ToolCallTiming(toolName, System.nanoTime())
      return
    }
    toolCallTimings[callId] = ToolCallTiming(toolName, System.nanoTime())
    toolCallCount++
  }

  /**
   * Mark the end of a tool call by [callId].
   * Returns the computed per-call duration and resolved tool name.
   *
   * @param callId The unique identifier for the tool call.
   * @param success Whether this tool call completed successfully.
   */
  @MainThread
  internal fun endToolCall(callId: String, success: Boolean): ToolCallEndResult {
    if (callId.isEmpty()) return ToolCallEndResult.empty()
    val endNanos = System.nanoTime()
    // remove() makes each started call count at most once; an end with no matching start returns
    // the empty result and accumulates nothing.
    val timing = toolCallTimings.remove(callId) ?: return ToolCallEndResult.empty()
    val durationMs = (endNanos - timing.startNanos).toMillis()
    // Tool totals and the maximum accumulate durationMs and are reported under the _ms keys.
    toolTotalNanos += durationMs
    if (success) toolSuccessCount++
    if (durationMs > toolMaxNanos) {
      toolMaxNanos = durationMs
      toolMaxName = timing.toolName
    }
    return ToolCallEndResult(durationMs = durationMs, toolName = timing.toolName)
  }

  /**
   * Record elapsed time spent in turn / command handling.
   */
  @MainThread
  fun recordCommand(nanos: Long) {
    commandCount++
    commandTotalNanos += nanos
  }

  /**
   * Record an increment to the total render time.
   */
  @MainThread
  fun recordRender(nanos: Long) {
    renderTotalNanos += nanos
  }

  /**
   * Increment the count of surfaces shown this round.
   */
  @MainThread
  fun recordSurface() {
    surfaceCount++
  }

  fun markConnectStart() {
    // Only writes while still 0, so the first caller wins even across threads.
    connectStartNanos.compareAndSet(0L, System.nanoTime())
  }

  /**
   * Record an error that occurred during this round. The error and its classification
   * are included in both the timeline and summary output maps.
   */
  @MainThread
  fun recordError(error: Throwable) {
    // Only the most recent error is kept; an earlier one in the same round is overwritten.
    lastError = error
    errorInfo = FortunaErrorClassifier.classify(error)
  }

  @MainThread
  fun buildSummary(result: String): Map<String, Any?> {
    val nowNanos = System.nanoTime()
    // A zero start means reset was never called, so duration is reported as 0.
    val durationMs = if (sessionStartNanos > 0) (nowNanos - sessionStartNanos).toMillis() else 0L

    val map = mutableMapOf<String, Any?>(
      "result" to result,
      "duration_ms" to durationMs,
      "tool_call_count" to toolCallCount,
      "tool_success_count" to toolSuccessCount,
      "surface_count" to surfaceCount
    )
    errorInfo?.let { info ->
      map["error_level"] = info.level
      map["error_domain"] = info.domain
      map["error_code"] = info.code
      map["error_message"] = info.message
    }
    return map
  }

  @MainThread
  fun buildTimeline(result: String): Map<String, Any?> {
    val nowNanos = System.nanoTime()
    // Without a start time, every derived interval below falls back to -1 (or 0 for the total).
    val startNanos = sessionStartNanos.takeIf { it > 0 } ?: 0L

    val totalDurationMs = if (startNanos > 0) (nowNanos - startNanos).toMillis() else 0L
    val firstTokenNanos = firstTokenNanos.takeIf { it > 0 && startNanos > 0 }
    val firstSpeechNanos = firstSpeechNanos.takeIf { it > 0 && startNanos > 0 }
    val ttftMs = if (firstTokenNanos != null) (firstTokenNanos - startNanos).toMillis() else -1L
    val ttfsMs = if (firstSpeechNanos != null) (firstSpeechNanos - startNanos).toMillis() else -1L
    val connectStart = connectStartNanos.get()
    val transportConnectMs = if (connectStart > 0 && startNanos > 0) {
      (connectStart - startNanos).toMillis()
    } else {
      -1L
    }

    // LLM time = total - tool - render. Compute as the remainder.
    val llmMs = maxOf(0L, totalDurationMs - toolTotalNanos - renderTotalNanos)

    val map = mutableMapOf<String, Any?>(
      "round_index" to getRoundIndex(),
      "total_duration_ms" to totalDurationMs,
      "ttft_ms" to ttftMs,
      "ttfs_ms" to ttfsMs,
      "transport_connect_ms" to transportConnectMs,
      "llm_thinking_ms" to llmMs,
      "tool_total_ms" to toolTotalNanos,
      "tool_call_count" to toolCallCount,
      "tool_success_count" to toolSuccessCount,
      "tool_max_ms" to toolMaxNanos,
      "render_total_ms" to renderTotalNanos,
      "surface_count" to surfaceCount,
      "command_count" to commandCount,
      "command_total_ms" to commandTotalNanos,
      "result" to result
    )
    // The key is left out when no tool call completed this round.
    toolMaxName?.let { map["tool_max_name"] = it }
    errorInfo?.let { info ->
      map["error_level"] = info.level
      map["error_domain"] = info.domain
      map["error_code"] = info.code
      map["error_message"] = info.message
    }
    return map
  }

  private fun getRoundIndex(): Int {
    val session = sessionProvider()
    // Falls back to round 1 when the provider returns no session.
    return session?.roundCount ?: 1
  }

  companion object {
    private const val TAG = "FortunaSessionTimelineAccumulator"
  }
}
