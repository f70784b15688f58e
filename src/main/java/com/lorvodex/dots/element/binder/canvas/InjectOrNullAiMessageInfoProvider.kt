/*
 * Resolves a DotsAIMessageInfoProvider from the element's DI scope on every invocation, by type
 * alone when key is null and by type plus key otherwise. Any non-null result goes through
 * checkParentDeclare first.
 */
package com.lorvodex.dots.element.binder.canvas

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.message.DotsAIMessageInfoProvider

private class InjectOrNullAiMessageInfoProvider(private val key: String?, private val element: IElement<*, *, *>) :
  Function0<DotsAIMessageInfoProvider?> {
  override fun invoke(): DotsAIMessageInfoProvider? =
    (if (key == null) {
      element.diScope.get(DotsAIMessageInfoProvider::class)
    } else {
      element.diScope.getByKey(DotsAIMessageInfoProvider::class, key)
    }).also { injected -> injected?.apply { checkParentDeclare(injected, element) } }
}
