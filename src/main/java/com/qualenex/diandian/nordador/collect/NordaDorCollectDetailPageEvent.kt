package com.qualenex.diandian.nordador.collect

import com.lorvodex.base.terpsi.IEvent

/**
 * 详情页 ViewModel 的事件类型，当前为空实现。
 */
class NordaDorCollectDetailPageEvent : IEvent
