package com.qualenex.diandian.nordador.util

import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.dots.DotsBusinessType
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.log.DotsLogger

/**
 * One logger for this module, tagged with DotsBusinessType.
 */
internal val log = ChatAgentLog.forBusinessType(DotsBusinessType)

/**
 * The dots module logger, read from DotsModuleCenter on every access.
 */
internal val dotsLog: DotsLogger get() = DotsModuleCenter.instance.logger
