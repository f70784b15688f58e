package com.lorvodex.chat_agent

/**
 * 标记接口，用于数据层通道的请求类型约束。
 */
public interface ChatAgentRequest
