/*
 * Turns upstream results, downstream stream stages, content arrivals and frame renders into calls
 * on one shared DotsRenderMonitor, identifying each request by a string id. Every @JvmStatic entry
 * point other than isEnabled first checks isEnabled and returns false or null when tracking is
 * off. It then delegates to the monitor, and on a RuntimeException it logs under tag DotsRenderAPM
 * and returns false or null instead of throwing. Debug events are written through logEvent, mostly
 * only when the monitor reports true. An id can be rebound mid-flight by rekeyContext or
 * onUpstreamSuccess. This object picks which terminal call (finish, finishWithTerminal, stop or
 * terminate), status code and reason string to send from the upstream outcome or downstream stage.
 */
package com.lorvodex.dots.apm.render

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.apm.DotsStreamContext
import com.lorvodex.dots.entities.stream.DotsStreamAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentDeltaData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.util.dotsLogger

object DotsRenderAPMImpl {
    /** 下游阶段中需要立即结束渲染监控的阶段 */
    private val terminalStatuses = setOf("error", "timeout", "audit", "frame_loss")

    /**
     * Being held by an object, a single monitor serves the whole process, and every entry point
     * passes its request id into this same instance.
     */
    private val renderMonitor = DotsRenderMonitor()

    @JvmStatic
    fun isEnabled(): Boolean {
        // IllegalArgumentException and IllegalStateException are RuntimeException subclasses, so
        // they must come before the broad catch to get their own messages. Any such failure reads
        // as tracking disabled.
        return try {
            DotsModuleCenter.configModule.isTrackingEnabled()
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "isEnabled failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "isEnabled failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "isEnabled failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun rekeyContext(oldUuid: String, newUuid: String): Boolean {
        // Returns rebindRequestId's result unchanged. A false also covers disabled tracking and
        // caught exceptions, so callers cannot tell these cases apart.
        return try {
            if (!isEnabled()) {
                false
            } else {
                renderMonitor.rebindRequestId(oldUuid, newUuid)
            }
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "rekeyContext failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "rekeyContext failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "rekeyContext failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onUpstreamSuccess(
        uuid: String,
        costMs: Long,
        serverMessageId: String,
        completed: Boolean
    ): Boolean {
        return try {
            if (!isEnabled()) {
                false
            } else {
                // onUpstreamSuccess sends stage 1 and onUpstreamFailure sends stage 0. The
                // monitor's Boolean, bound, gates both the log and the terminate call below and is
                // the return value.
                val bound = renderMonitor.applyUpstreamFacts(
                    uuid,
                    DotsRenderUpstreamFacts(
                        stage = 1,
                        costTimeMs = costMs,
                        serverMessageId = serverMessageId,
                    )
                )
                // Runs even when bound is false. A blank serverMessageId skips it, and the
                // rebind's result is discarded, so it never changes the return value.
                if (serverMessageId.isNotBlank()) {
                    renderMonitor.rebindRequestId(uuid, serverMessageId)
                }
                if (bound) {
                    logEvent(
                        event = "upstream_success",
                        requestId = uuid,
                        extra = "cost_ms=$costMs, server_message_id=$serverMessageId"
                    )
                }
                // Example: bound=true and completed=true terminates with status 1 and reason
                // upstream_only_completed. completed=false makes no terminal call here.
                if (bound && completed) {
                    renderMonitor.terminate(
                        uuid,
                        DotsRenderTerminal(
                            status = 1,
                            reason = "upstream_only_completed"
                        )
                    )
                }
                bound
            }
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onUpstreamSuccess failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onUpstreamSuccess failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onUpstreamSuccess failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onUpstreamFailure(
        uuid: String,
        costMs: Long,
        errorMessage: String
    ): Boolean {
        return try {
            if (!isEnabled()) {
                false
            } else {
                // The Boolean from applyUpstreamFacts is ignored, so the outcome depends only on
                // stop.
                renderMonitor.applyUpstreamFacts(
                    uuid,
                    DotsRenderUpstreamFacts(
                        stage = 0,
                        costTimeMs = costMs,
                        errorMessage = errorMessage,
                    )
                )
                // failed is true only when stop returns non-null. If stop returns null, the method
                // returns false and skips the log even though applyUpstreamFacts was already
                // called.
                val failed = renderMonitor.stop(
                    requestId = uuid,
                    terminal = DotsRenderTerminal(
                        status = 0,
                        reason = "upstream_failed"
                    )
                ) != null
                if (failed) {
                    // errorMessage goes only into the facts, not into this debug line.
                    logEvent(
                        event = "upstream_failure",
                        requestId = uuid,
                        extra = "cost_ms=$costMs"
                    )
                }
                failed
            }
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onUpstreamFailure failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onUpstreamFailure failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onUpstreamFailure failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onDownstreamState(
        context: DotsStreamContext,
        stage: String,
        finishReason: String,
        errorCode: String,
        errorMessage: String,
        output: Map<String, Any>?
    ): Boolean {
        return try {
            if (!isEnabled()) {
                // This return leaves onDownstreamState itself with false, not just the try
                // expression.
                return false
            }
            // Combines the stream context with this stage's finish reason, error code, error
            // message and output map. The output map may be null.
            val facts = DotsRenderStreamFactsAdapter.create(
                context = context,
                downstreamStage = stage,
                finishReason = finishReason,
                errorCode = errorCode,
                errorMessage = errorMessage,
                extraInfo = output,
            )
            // Facts are keyed by context.uuid. The terminal step below runs whether or not
            // recorded is true.
            val recorded = renderMonitor.applyStreamFacts(context.uuid, facts)
            if (recorded) {
                logEvent(
                    event = "downstream_$stage",
                    requestId = context.uuid,
                    extra = "finish_reason=$finishReason"
                )
            }
            when {
                // Only exit_before_finish uses finishWithTerminal, and it is the only case that
                // sends status 2.
                stage == "exit_before_finish" -> {
                    renderMonitor.finishWithTerminal(
                        requestId = context.uuid,
                        terminal = DotsRenderTerminal(
                            status = 2,
                            reason = "page_exit"
                        )
                    )
                }
                // Example: stage timeout calls finish with status 0 and reason downstream_timeout.
                stage in terminalStatuses -> {
                    renderMonitor.finish(
                        requestId = context.uuid,
                        terminal = DotsRenderTerminal(
                            status = 0,
                            reason = "downstream_$stage"
                        )
                    )
                }
                // Every other stage, including unrecognised or differently cased ones such as
                // Finish, goes to stop with status 0. The exact stage finish matches no branch and
                // makes no terminal call.
                stage != "finish" -> {
                    renderMonitor.stop(
                        requestId = context.uuid,
                        terminal = DotsRenderTerminal(
                            status = 0,
                            reason = "downstream_$stage"
                        )
                    )
                }
            }
            // The return value reflects only applyStreamFacts. The results of the terminal calls
            // are discarded.
            recorded
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onDownstreamState failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onDownstreamState failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onDownstreamState failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onRenderableContentReceived(
        uuid: String,
        protocolContentTypes: Collection<String>
    ): Long? {
        return try {
            if (!isEnabled()) {
                null
            } else {
                // Passes the content types through unchanged and logs nothing. A null result means
                // tracking is disabled, an exception was caught, or the monitor itself returned
                // null.
                renderMonitor.getNegotiatedTime(uuid, protocolContentTypes)
            }
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onRenderableContentReceived failed: illegal argument", e)
            null
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onRenderableContentReceived failed: illegal state", e)
            null
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onRenderableContentReceived failed: runtime exception", e)
            null
        }
    }

    @JvmStatic
    fun onFirstContentReceived(uuid: String): Boolean {
        return try {
            if (!isEnabled()) return false
            // also keeps the monitor's Boolean as the return value and logs only when it is true.
            renderMonitor.hasFirstContent(uuid).also { recorded ->
                if (recorded) {
                    logEvent("first_content_received", uuid)
                }
            }
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onFirstContentReceived failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onFirstContentReceived failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onFirstContentReceived failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onAnswerSceneReceived(data: DotsStreamAgentData): Boolean {
        return try {
            if (!isEnabled()) return false
            // Declared without initialisers. Each handled when branch assigns both, and else
            // returns, so the compiler sees them as definitely assigned.
            val requestId: String
            val scene: String?
            when (data) {
                is DotsStreamAgentDeltaData -> {
                    // In both supported types the request id comes from replyTo. Any other
                    // DotsStreamAgentData subtype returns false without touching the monitor.
                    requestId = data.replyTo
                    scene = data.extension?.answerScene
                }
                is DotsStreamAgentEndData -> {
                    requestId = data.replyTo
                    scene = data.extension?.answerScene
                }
                else -> return false
            }
            // A null or empty scene returns false before the monitor is called, and after this
            // check scene is smart-cast to String. A blank but non-empty scene still passes.
            if (scene.isNullOrEmpty()) return false
            val recorded = renderMonitor.hasAnswerScene(requestId, scene)
            if (recorded) {
                logEvent(
                    event = "answer_scene_received",
                    requestId = requestId,
                    extra = "scene=$scene"
                )
            }
            recorded
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerSceneReceived failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerSceneReceived failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerSceneReceived failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onAnswerFrameRendered(uuid: String, facts: DotsRenderFrameFacts): Boolean {
        return try {
            if (!isEnabled()) return false
            // The debug line repeats the frame's visible and streaming character counts, bubble
            // height, content type and content version.
            val recorded = renderMonitor.applyFrameFacts(uuid, facts)
            if (recorded) {
                logEvent(
                    event = "answer_frame_rendered",
                    requestId = uuid,
                    extra = "chars=${facts.visibleChars}, streaming_chars=${facts.streamingTextChars}, height_dp=${facts.bubbleHeightDp}, content_type=${facts.contentType}, content_version=${facts.contentVersion}"
                )
            }
            recorded
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerFrameRendered failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerFrameRendered failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerFrameRendered failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onFrameMonitorUnavailable(uuid: String): Boolean {
        return try {
            // Unlike the other entry points, this one rejects a blank uuid before it reaches the
            // monitor.
            if (!isEnabled() || uuid.isBlank()) return false
            renderMonitor.markFrameUnavailable(uuid).also { recorded ->
                if (recorded) {
                    logEvent("frame_monitor_unavailable", uuid)
                }
            }
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onFrameMonitorUnavailable failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onFrameMonitorUnavailable failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onFrameMonitorUnavailable failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    internal fun currentContentSnapshot(uuid: String): DotsRenderContentSnapshot? {
        return try {
            // null means tracking is disabled, an exception was caught, or the monitor returned no
            // snapshot.
            if (!isEnabled()) null else renderMonitor.getContentSnapshot(uuid)
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "currentContentSnapshot failed: illegal argument", e)
            null
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "currentContentSnapshot failed: illegal state", e)
            null
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "currentContentSnapshot failed: runtime exception", e)
            null
        }
    }

    internal fun getContentSnapshot(requestId: String): DotsRenderContentSnapshot? =
        renderMonitor.getContentSnapshot(requestId)

    @JvmStatic
    fun onFirstFeedbackRendered(uuid: String): Boolean {
        return try {
            if (!isEnabled()) return false
            // Same pattern as onFirstContentReceived: the monitor's Boolean is returned, and the
            // log is written only on true.
            renderMonitor.hasFirstFeedback(uuid).also { recorded ->
                if (recorded) {
                    logEvent("first_feedback_rendered", uuid)
                }
            }
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onFirstFeedbackRendered failed: illegal argument", e)
            false
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onFirstFeedbackRendered failed: illegal state", e)
            false
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onFirstFeedbackRendered failed: runtime exception", e)
            false
        }
    }

    @JvmStatic
    fun onAnswerFinalized(uuid: String): DotsRenderSnapshot? {
        return try {
            if (!isEnabled()) return null
            // Sends status 1 with reason render_completed, and the returned snapshot is whatever
            // finish gives back.
            val snapshot = renderMonitor.finish(
                uuid,
                DotsRenderTerminal(
                    status = 1,
                    reason = "render_completed"
                )
            )
            // Logged unconditionally. A null snapshot from finish shows up as
            // completed_immediately=false.
            logEvent(
                event = "answer_finalized",
                requestId = uuid,
                extra = "completed_immediately=${snapshot != null}"
            )
            snapshot
        } catch (e: IllegalArgumentException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerFinalized failed: illegal argument", e)
            null
        } catch (e: IllegalStateException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerFinalized failed: illegal state", e)
            null
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsRenderAPM", "onAnswerFinalized failed: runtime exception", e)
            null
        }
    }

    /**
     * Example: logEvent with event x, request r1 and extra a=1 writes event=x, request_id=r1, a=1
     * under tag DotsRenderDebug. An empty extra drops the trailing comma and text.
     */
    private fun logEvent(event: String, requestId: String, extra: String = "") {
        val suffix = if (extra.isEmpty()) "" else ", $extra"
        dotsLogger.d("DotsRenderDebug", "event=$event, request_id=$requestId$suffix")
    }
}
