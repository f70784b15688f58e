/*
 * Gives each data service instance its own DotsStatusManager and resets it to IDLE with no owning
 * round when the service detaches; attaching just defers to the ChatAgentDataService default.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentDataContext
import com.lorvodex.chat_agent.service.ChatAgentDataService
import com.lorvodex.robust.PatchProxy

class DotsStatusService : ChatAgentDataService {

  val statusManager: DotsStatusManager = DotsStatusManager()

  override fun onAttach(context: ChatAgentDataContext) {
    if (PatchProxy.proxyVoid1Para(context, this, DotsStatusService::class.java, 17803)) {
      return
    }
    super.onAttach(context)
  }

  override fun onDetach() {
    if (PatchProxy.proxyVoid0Para(this, DotsStatusService::class.java, 17802)) {
      return
    }
    statusManager.reset()
  }
}
