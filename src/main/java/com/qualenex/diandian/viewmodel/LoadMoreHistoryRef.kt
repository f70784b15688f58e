/*
 * Wraps ChatViewModel.receiveHistoryList as a four-argument function, so it can be passed as a
 * callback taking a history list and three flags.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.robust.PatchProxy

class LoadMoreHistoryRef(private val receiver: ChatViewModel) : Function4<List<Any>, Boolean, Boolean, Boolean, Unit> {

    fun receiveHistoryList2(list: List<Any>, flag1: Boolean, flag2: Boolean, flag3: Boolean) {
        // If the proxy call returns true, the view model is not called.
        if (PatchProxy.proxyVoid4Para(list, flag1, flag2, flag3, this, LoadMoreHistoryRef::class.java, 93040)) {
            return
        }
        receiver.receiveHistoryList(list, flag1, flag2, flag3)
    }

    override fun invoke(list: List<Any>, flag1: Boolean, flag2: Boolean, flag3: Boolean) {
        receiveHistoryList2(list, flag1, flag2, flag3)
    }
}
