package com.lorvodex.dots.manager

/** DOTS 对话业务使用的 UI Context。 */
internal typealias DotsConversationContext = DotsUIContext

/** DOTS UI Item 期望在其上完成渲染的最小 Context。 */
internal typealias DotsUIContext = ContentContext
