/*
 * Relays the two outcomes of an entity question to a horizon bridge callback: a clicked query
 * becomes a success result, and an exposure reason becomes a failure result.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.dot_agent_page.aio_entity.IDotsAioEntityQuestionCallback
import com.lorvodex.robust.PatchProxy

/**
 * 把追问的 query 或失败原因通过水平桥回调返回给调用方。
 */
class DotsHorizonQuestionCallback(
    private val callback: IXYHorizonBridgeCallback
) : IDotsAioEntityQuestionCallback {
    override fun onQuestionClick(query: String) {
        if (PatchProxy.proxyVoid1Para(query, this, DotsHorizonQuestionCallback::class.java, 55764)) {
            return
        }
        // The query is wrapped in a map under the single key "query" for the caller to read.
        callback.onValue(
            XYHorizonBridgeResult.success(
                mapOf("query" to query)
            )
        )
    }

    override fun onQuestionExposed(reason: String) {
        if (PatchProxy.proxyVoid1Para(reason, this, DotsHorizonQuestionCallback::class.java, 55767)) {
            return
        }
        // 失败原因以 code=-1 返回
        callback.onValue(XYHorizonBridgeResult.fail(-1, reason))
    }
}
