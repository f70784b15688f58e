/*
 * Type filter over arbitrary items: true only for a ChatRichItemProduct, unless a proxy that
 * reports support answers first.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatRichItemProduct
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object ChatViewModelFindSelectedProductCardFilterIsInstance1 : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            item, this,
            ChatViewModelFindSelectedProductCardFilterIsInstance1::class.java, 93384
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null item fails the `is` test and so returns false.
        return item is ChatRichItemProduct
    }
}
