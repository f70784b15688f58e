/*
 * Carries link card models as events; with no replay, models emitted before anyone collects are
 * lost.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class PreviewPhotoLinkCardEvent : IEvent {
    //链接卡事件
    val linkCardEvents = MutableSharedFlow<PreviewPhotoLinkCardModel>()
}
