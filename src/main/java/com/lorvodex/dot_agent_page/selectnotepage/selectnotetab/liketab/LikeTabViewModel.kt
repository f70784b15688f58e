/*
 * Like tab view model: setup and teardown do nothing; it only supplies a new LikeTabEvent on
 * request.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab

import com.lorvodex.base.terpsi.IViewModel

class LikeTabViewModel : IViewModel<LikeTabModel, LikeTabEvent>() {

    override fun initialize() {
    }

    override fun dispose() {
    }

    override fun createEvent(): LikeTabEvent {
        return LikeTabEvent()
    }
}
