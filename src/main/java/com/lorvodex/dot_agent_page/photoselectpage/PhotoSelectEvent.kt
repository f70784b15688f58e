/*
 * Gathers the photo page's events as MutableSharedFlow fields of one IEvent object, each carrying
 * a payload type: photo lists, a single Photo, a Boolean, a String or Unit. These flows are built
 * with no replay or buffer. Each emit suspends until current collectors take the value, and a
 * value emitted with no collector is lost.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import kotlinx.coroutines.flow.MutableSharedFlow

class PhotoSelectEvent: IEvent {
    val selectedPaths = MutableSharedFlow<List<Photo>>()

    val photoClicked = MutableSharedFlow<Photo>()

    val photosConfirmed = MutableSharedFlow<List<Photo>>()

    val enabledEvent = MutableSharedFlow<Boolean>()

    /**
     * 取消事件
     */
    val cancelEvent = MutableSharedFlow<Unit>()

    /**
     * 刷新事件
     */
    val refreshEvent = MutableSharedFlow<Unit>()

    /**
     * 重置事件
     */
    val resetEvent = MutableSharedFlow<Unit>()

    /**
     * 提示事件
     */
    val messageEvent = MutableSharedFlow<String>()

    /**
     * 已选择照片事件通知回调
     */
    val photosSelected = MutableSharedFlow<Unit>()

    /**
     * 滚动到顶部事件
     */
    val scrollToTopEvent = MutableSharedFlow<Boolean>()

    /**
     * dismiss事件
     */
    val dismissEvent = MutableSharedFlow<Unit>()
}
