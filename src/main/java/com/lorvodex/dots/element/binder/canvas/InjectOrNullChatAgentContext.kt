/*
 * Looks up a ChatAgentContext in the element's DI scope each time it is invoked, keyed only when
 * key is non-null. A non-null result is passed to checkParentDeclare with the element before being
 * returned.
 */
package com.lorvodex.dots.element.binder.canvas

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.chat_agent.ChatAgentContext

private class InjectOrNullChatAgentContext(private val key: String?, private val element: IElement<*, *, *>) :
  Function0<ChatAgentContext?> {
  override fun invoke(): ChatAgentContext? =
    (if (key == null) {
      element.diScope.get(ChatAgentContext::class)
    } else {
      element.diScope.getByKey(ChatAgentContext::class, key)
    }).also { injected -> injected?.apply { checkParentDeclare(injected, element) } }
}
