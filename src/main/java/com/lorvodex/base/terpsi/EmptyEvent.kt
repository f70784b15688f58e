package com.lorvodex.base.terpsi

/**
 * 空事件，用于为组件设置默认事件
 */
object EmptyEvent : IEvent
