/*
 * Compile-time string constants naming the answer id and track info parameters.
 */
package com.lorvodex.entities.dots_agent_page

const val PARAM_ANSWER_ID = "answer_id"

const val PARAM_DQA_TRACK_INFO = "dqa_track_info"
