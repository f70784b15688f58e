/*
 * Gives the base view model a fresh DotsAioEntityQuestionEvent and does nothing on initialize or
 * dispose.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.base.terpsi.IViewModel

class DotsAioEntityQuestionViewModel : IViewModel<DotsAioEntityQuestionParams, DotsAioEntityQuestionEvent>() {

    override fun createEvent(): DotsAioEntityQuestionEvent {
        return DotsAioEntityQuestionEvent()
    }

    override fun initialize() {
    }

    override fun dispose() {
    }
}
