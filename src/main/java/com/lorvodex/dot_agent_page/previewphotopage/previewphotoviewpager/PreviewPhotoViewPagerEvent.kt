/*
 * Carries pager notifications as shared flows with no replay or buffer, so emit suspends until
 * current collectors take the value, and emissions with no collector are lost.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoViewPagerEvent : IEvent {
    val pageSelected = MutableSharedFlow<Int>() //通知哪一个page被选中，参数是position
    val pageScrolled = MutableSharedFlow<Int>() //通知哪一个page正在被拖动，参数是position
    val photoPathEvents = MutableSharedFlow<String>()
}
