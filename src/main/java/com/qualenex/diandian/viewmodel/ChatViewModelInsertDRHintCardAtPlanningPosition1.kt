/*
 * Uses the same test as ChatViewModelInsertDRHintCard1: an item matches when it is LoadingData or
 * a ChatPlaceholder, and a proxy can answer first.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatPlaceholder
import com.qualenex.loading.LoadingData
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object ChatViewModelInsertDRHintCardAtPlanningPosition1 : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            item, this,
            ChatViewModelInsertDRHintCardAtPlanningPosition1::class.java, 94086
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The item is non-null by type, so no null case arises here.
        return item is LoadingData || item is ChatPlaceholder
    }
}
