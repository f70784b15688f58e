/*
 * Resolves an ActionDispatcher from the element's DI scope each time it is invoked, by type when
 * key is null and by type and key otherwise. A non-null result is checked with checkParentDeclare
 * before being returned.
 */
package com.lorvodex.dots.element.binder.canvas

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher

private class InjectOrNullActionDispatcher(private val key: String?, private val element: IElement<*, *, *>) :
  Function0<ActionDispatcher?> {
  override fun invoke(): ActionDispatcher? =
    (if (key == null) {
      element.diScope.get(ActionDispatcher::class)
    } else {
      element.diScope.getByKey(ActionDispatcher::class, key)
    }).also { injected -> injected?.apply { checkParentDeclare(injected, element) } }
}
