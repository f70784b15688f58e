/*
 * Provides the host page view model, which creates a new event object and has empty initialize and
 * dispose hooks.
 */
package com.qualenex.diandian.activity

import com.lorvodex.base.terpsi.IViewModel

class TopicListHostPageViewModel : IViewModel<TopicListHostPageModel, TopicListHostPageEvent>() {

    override fun createEvent(): TopicListHostPageEvent {
        return TopicListHostPageEvent()
    }

    override fun initialize() {
    }

    override fun dispose() {
    }
}
