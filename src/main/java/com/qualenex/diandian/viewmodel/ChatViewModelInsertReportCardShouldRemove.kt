package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatDRRetryHint
import com.qualenex.loading.LoadingData
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Matches items to drop when the report card is inserted: loading items, retry hints and
 * the planning message of the same research.
 */
class ChatViewModelInsertReportCardShouldRemove(private val card: ChatAnswerReportCard) : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(item, this, ChatViewModelInsertReportCardShouldRemove::class.java, 92970)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The researchId comparison applies only to planning messages, while loading items and
        // retry hints match regardless of research.
        return item is LoadingData ||
                item is ChatDRRetryHint ||
                (item is ChatAnswerDRPlanningMessage && item.researchId == card.researchId)
    }
}
