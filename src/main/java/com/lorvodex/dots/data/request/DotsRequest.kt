package com.lorvodex.dots.data.request

import com.lorvodex.chat_agent.ChatAgentRequest

/**
 *
 *  dots 请求统一管理类
 */

interface DotsRequest:ChatAgentRequest
