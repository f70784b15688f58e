/*
 * Predicate bound to one report card: an item matches only when it is a planning message carrying
 * that card's researchId, and a proxy that reports support can answer first.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Matches the planning message that belongs to the same research as the report card.
 */
class ChatViewModelInsertReportCard1(private val card: ChatAnswerReportCard) : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(item, this, ChatViewModelInsertReportCard1::class.java, 93327)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The smart cast after `is` allows researchId to be read; for example, a planning message
        // with a different researchId, or any item that is not a planning message, gives false.
        return item is ChatAnswerDRPlanningMessage && item.researchId == card.researchId
    }
}
