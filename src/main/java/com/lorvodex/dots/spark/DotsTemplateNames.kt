/*
 * Declares the registration names of the Dots Spark templates as compile-time string constants.
 */
package com.lorvodex.dots.spark

/* Dots Spark 模板注册名常量。 */
const val SEARCH_AGENT_SUBTITLE = "search_agent_subtitle"
const val SEARCH_AGENT_ANALYSIS = "search_agent_analysis"
const val SEARCH_AGENT_SOURCE_ITEM = "search_agent_source_item"
const val SEARCH_AGENT_COVER = "search_agent_cover"
const val SEARCH_AGENT_CATALOGUE = "search_agent_catalogue"
const val SEARCH_AGENT_PARAGRAPH_POI = "search_agent_paragraph_poi"
const val SEARCH_AGENT_RECOMMEND_QUESTION = "search_agent_recommend_question"
/**
 * The constant is named SEARCH_AGENT, but its value uses the dots_ prefix, so match on the value.
 */
const val SEARCH_AGENT_CONTINUE_ASK_CARD = "dots_continue_ask_card"
const val DOTS_FOLLOWUP_CLOSED = "dots_followup_closed"
const val DOTS_FOLLOWUP_OPEN = "dots_followup_open"
