/*
 * Carries top bar clicks as replay-less Unit flows; clicks emitted with no collector are lost.
 */
package com.lorvodex.dot_agent_page.photoselectpage.topbar

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class TopBarEvent : IEvent {
    /** 关闭按钮点击事件 */
    val closeClickFlow = MutableSharedFlow<Unit>()

    /** 标题点击事件 */
    val titleClickFlow = MutableSharedFlow<Unit>()
}
