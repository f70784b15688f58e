/*
 * Resolves the ActionDispatcher from the element's DI scope, using the key when one is given. It
 * checks the dependency with checkParentDeclare before returning it.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.robust.PatchProxy

internal class InjectActionDispatcher(
  private val key: String?,
  private val element: IElement<*, *, *>
) : Function0<Any> {
  override fun invoke(): Any {
    val patchRedirect = PatchProxy.proxy0Para(this, InjectActionDispatcher::class.java, 81025)

    // When the patch proxy reports support, its result is returned instead, and both the lookup
    // and the parent check are skipped.
    val result = if (patchRedirect.isSupported) {
      patchRedirect.result
    } else {
      val dep = if (key == null) {
        element.diScope.require(ActionDispatcher::class)
      } else {
        element.diScope.requireByKey(ActionDispatcher::class, key!!)
      }
      checkParentDeclare(dep, element)
      dep
    }

    return result as Any
  }

}
