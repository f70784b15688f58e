/*
 * Predicate that is true only for ChatPlaceholder items, after a proxy that reports support has
 * had the first answer.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatPlaceholder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object ChatViewModelInsertReportCard2 : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(item, this, ChatViewModelInsertReportCard2::class.java, 93966)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Subclasses of ChatPlaceholder match too, since `is` accepts them.
        return item is ChatPlaceholder
    }
}
