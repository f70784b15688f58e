/*
 * Empty marker interface that the pool, subscription and handler code use to type their items.
 */
package com.lorvodex.chat_agent.pcm

interface ChatAgentPCMData {
}
