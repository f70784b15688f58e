/*
 * A lazy provider that fetches a ChatAgentContext from the element's DI scope, by key when one is
 * present, and returns it or null. It runs checkParentDeclare on any instance it finds.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class XYSparkElementSpecialInjectOrNullDefault1(private val key: String?, private val element: IElement<*, *, *>) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        val result = PatchProxy.proxy0Para(this, XYSparkElementSpecialInjectOrNullDefault1::class.java, 24393)
        if (result.isSupported) {
            return result.result
        }
        // A null key selects the unkeyed lookup. Otherwise the binding registered under that key
        // for ChatAgentContext is requested.
        val instance = if (key == null) element.diScope.get(ChatAgentContext::class) else element.diScope.getByKey(ChatAgentContext::class, key)
        if (instance != null) {
            // The check is skipped for null, so a missing context simply yields null.
            checkParentDeclare(instance, element)
        }
        return instance
    }
}
