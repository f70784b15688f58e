package com.qualenex.diandian.nordador.util

import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.DotsBusinessType

/**
 * One logger for this module, tagged with DotsBusinessType.
 */
internal val log = ChatAgentLog.create(DotsBusinessType)
