/*
 * Supplies a DotsAIMessageInfoProvider from the element's diScope as a zero-argument function,
 * returning null when none is found. A null key uses the unkeyed get, and any other key uses
 * getByKey. A found value goes through checkParentDeclare with the same element before it is
 * returned.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.robust.PatchProxy

class XYSparkElementInjectOrNullLambda(private val key: String?, private val element: IElement<*, *, *>) : Function0<Any?> {
    override fun invoke(): Any? {
        // A supported PatchProxy result is returned as is, and the diScope lookup below is
        // skipped.
        val patchProxyResult = PatchProxy.proxy0Para(this, XYSparkElementInjectOrNullLambda::class.java, 24457)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result
        }
        // Looks the provider up by key only when a key is given
        val value = if (this.key == null) {
            element.diScope.get(DotsAIMessageInfoProvider::class)
        } else {
            element.diScope.getByKey(DotsAIMessageInfoProvider::class, this.key)
        }
        return if (value != null) {
            checkParentDeclare(value, element)
            value
        } else {
            null
        }
    }
}
