/*
 * Immutable inputs for the entity-question page; every field defaults to an empty string or empty
 * list, so callers can pass any subset and leave the rest blank.
 */
package com.lorvodex.dot_agent_page.aio_entity

data class DotsAioEntityQuestionParams(
    val anchorType: String = "",
    val anchorId: String = "",
    val source: String = "",
    val lastReplyTo: String = "",
    val query: String = "",
    val answerId: String = "",
    val resultVersion: String = "",
    val sugs: List<String> = emptyList(),
    val entityId: String = "",
    val entityType: String = "",
    val keyboardSource: String = "",
    val dotsSessionId: String = "",
    val sourceContent: String = "",
    val searchResultSource: String = "",
    val pageStatus: String = ""
)
