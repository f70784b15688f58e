/*
 * A lazy provider that looks up an ActionDispatcher in the element's DI scope, returning it or
 * null. The lookup is keyed when a key is given. PatchProxy can supply the result instead.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class XYSparkElementSpecialInjectOrNull1(private val key: String?, private val element: IElement<*, *, *>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        val result = PatchProxy.proxy0Para(this, XYSparkElementSpecialInjectOrNull1::class.java, 24328)
        if (result.isSupported) {
            return result.result
        }
        // A null key uses the plain type lookup. Any non-null key goes through getByKey for that
        // type.
        val instance = if (key == null) element.diScope.get(ActionDispatcher::class) else element.diScope.getByKey(ActionDispatcher::class, key)
        if (instance != null) {
            // checkParentDeclare runs only on a found instance. A null result is returned without
            // that check.
            checkParentDeclare(instance, element)
        }
        return instance
    }
}
