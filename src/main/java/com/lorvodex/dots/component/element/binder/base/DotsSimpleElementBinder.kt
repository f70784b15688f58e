package com.lorvodex.dots.component.element.binder.base

import com.lorvodex.chat_agent.element.ChatAgentElement

/**
 * 简化基类：配合 [DotsSimpleElementPage] 使用，Page 不需要自行实现 ViewModel。
 */
abstract class DotsSimpleElementBinder<T : ChatAgentElement, P : DotsSimpleElementPage<T, *>> :
    DotsBaseElementBinder<T, P>()
