/*
 * Function object that passes a history list and three flags, in their given order, to the view
 * model's receiveHistoryList.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.robust.PatchProxy

internal class ChatViewModelDoFillFullScreenMessage2(
    private val receiver: ChatViewModel,
) : Function4<List<Any>, Boolean, Boolean, Boolean, Unit> {
    fun forwardReceiveHistoryList(historyList: List<Any>, firstFlag: Boolean, secondFlag: Boolean, thirdFlag: Boolean) {
        // The receiver runs only when the proxy call returns false. A true result skips the
        // forwarding.
        if (!PatchProxy.proxyVoid4Para(historyList, firstFlag, secondFlag, thirdFlag, this, ChatViewModelDoFillFullScreenMessage2::class.java, 93432)) {
            this.receiver.receiveHistoryList(historyList, firstFlag, secondFlag, thirdFlag);
        }
    }

    /**
     * Satisfies the Function4 contract by delegating to the forwarding method.
     */
    override fun invoke(historyList: List<Any>, firstFlag: Boolean, secondFlag: Boolean, thirdFlag: Boolean) {
        this.forwardReceiveHistoryList(historyList, firstFlag, secondFlag, thirdFlag);
    }
}
