/*
 * Resolves an optional DotsAIMessageInfoProvider from the element's DI scope, using the key when
 * one is given. It uses get rather than require, so a missing provider yields null.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.robust.PatchProxy

internal class InjectOrNullMessageInfoProvider(
  private val key: String?,
  private val element: IElement<*, *, *>
) : Function0<Any?> {
  override fun invoke(): Any? {
    val patchRedirect = PatchProxy.proxy0Para(this, InjectOrNullMessageInfoProvider::class.java, 81167)

    val result = if (patchRedirect.isSupported) {
      patchRedirect.result
    } else {
      val dep = if (key == null) {
        element.diScope.get(DotsAIMessageInfoProvider::class)
      } else {
        element.diScope.getByKey(
          DotsAIMessageInfoProvider::class,
          key!!
        )
      }
      // checkParentDeclare runs only on a provider that was found; null passes through unchecked,
      // as does any result from the patch proxy.
      if (dep != null) {
        checkParentDeclare(dep, element)
      }
      dep
    }

    return result
  }
}
