/*
 * Holds three MutableSharedFlow channels with no replay or buffer, so an emit with no collector is
 * dropped, and with collectors it suspends until each one takes the value. getRefreshEvent returns
 * the Unit flow held in indexEvent, and getIndexEvent returns the Int flow held in refreshEvent.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 收藏笔记列表事件
 */
class CollectNoteListEvent : IEvent {
  /**
   * 刷新笔记列表
   */
  private val refreshEvent = MutableSharedFlow<Int>()

  /**
   * 加载更多
   */
  private val indexEvent = MutableSharedFlow<Unit>()

  /**
   * 选择模式变更
   */
  private val selectModeEvent = MutableSharedFlow<SelectMode>()

  /**
   * 加载更多
   */
  fun getRefreshEvent(): MutableSharedFlow<Unit> {
    return indexEvent
  }

  /**
   * 刷新笔记列表
   */
  fun getIndexEvent(): MutableSharedFlow<Int> {
    return refreshEvent
  }

  /**
   * 选择模式变更
   */
  fun getSelectModeEvent(): MutableSharedFlow<SelectMode> {
    return selectModeEvent
  }
}
