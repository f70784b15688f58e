package com.lorvodex.dot_agent_page.agent.content.message

/** What started a history load of the message list. */
enum class DotsHistoryLoadTriggerSource {
    PULL_DOWN
}
