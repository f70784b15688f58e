/*
 * Receives a question when the user clicks it or when it is shown.
 */
package com.lorvodex.dot_agent_page.aio_entity

interface IDotsAioEntityQuestionCallback {
    fun onQuestionClick(question: String)
    fun onQuestionExposed(question: String)
}
