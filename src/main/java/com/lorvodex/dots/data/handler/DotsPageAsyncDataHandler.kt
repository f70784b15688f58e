/*
 * Routes async agent payloads by type. Every audit payload is copied with its action forced to
 * block and then handled on the block path. That path hands the data to
 * `DotsAuditConsumer.consumeAsyncBlock` and then calls the overridable `onStreamAudit` hook. Each
 * call first logs the payload, and unknown payload types only produce a warning. `onBind` must set
 * `dotsContext` before `handleData` is called.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.dots.entities.stream.DotsAsyncAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentAuditData
import com.lorvodex.dots.manager.apmSource

/**
 * Handler for async agent data.
 *
 * Audit payloads are treated as blocks and consumed by [DotsAuditConsumer];
 * other payload types are only logged.
 */
open class DotsPageAsyncDataHandler : ChatAgentDataHandler<DotsAsyncAgentData>() {

    /**
     * Assigned in `onBind`; every logging and audit step reads it.
     */
    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(dotsContext: ChatAgentContext) {
        this.dotsContext = dotsContext
    }

    override suspend fun handleData(data: DotsAsyncAgentData, isFirstRequest: Boolean) {
        dotsContext.log.info(
            "DotsStreamChain",
            "[DotsPageAsyncDataHandler] handleData: payload=${data.payload}",
        )
        when (val payload = data.payload) {
            is DotsStreamAgentAuditData -> {
                // Whatever action the server sent, it is replaced with `ACTION_BLOCK` before the
                // audit is handled. As a result, the non-block branch below is reached from here
                // only if `isBlock()` does not accept that action.
                handleAsyncAudit(payload.copy(action = DotsStreamAgentAuditData.ACTION_BLOCK))
            }

            else -> {
                // `simpleName` can be null for anonymous classes, in which case the warning prints
                // "null".
                dotsContext.log.warn("DotsStreamChain", "[DotsPageAsyncDataHandler] unhandled async payload type: ${payload::class.simpleName}")
            }
        }
    }

    // ==================== Audit Async Handling ====================

    private fun handleAsyncAudit(data: DotsStreamAgentAuditData) {
        if (data.isBlock()) {
            // The consumer runs before the hook, so an override sees the audit after the block has
            // already been applied.
            DotsAuditConsumer.consumeAsyncBlock(dotsContext, data)
            // The hook receives `replyTo` as the uuid and the fixed audit type "async".
            onStreamAudit(
                uuid = data.replyTo,
                source = dotsContext.apmSource,
                auditType = "async",
            )
        } else {
            dotsContext.log.warn(
                "DotsStreamChain",
                "[DotsPageAsyncDataHandler] unhandled async audit action: ${data.action}",
            )
        }
    }

    /** Hook for stream audit events; does nothing by default. */
    open fun onStreamAudit(uuid: String, source: String, auditType: String) {
    }

}
