/*
 * Root service contract whose only hook, onDetach, does nothing by default.
 */
package com.lorvodex.chat_agent.service

interface ChatAgentService {
    fun onDetach() {}
}
