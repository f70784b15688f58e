/*
 * Holds the bottom area's event streams: link-card models, click signals and photo URLs, each as a
 * separate shared flow.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 底部区域事件类
 * 内部包含商品卡片子模块事件
 */
class PreviewPhotoViewBottomEvent : IEvent {
    //商品子模块事件流
    val linkCardFlow = MutableSharedFlow<PreviewPhotoLinkCardModel>()
    //点击区域事件流
    val clickFlow = MutableSharedFlow<Unit>()
    /**
     * With no replay buffer, a URL emitted while nothing collects is dropped.
     */
    val photoUrlFlow = MutableSharedFlow<String>()
}
