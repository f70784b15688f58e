/*
 * Holds intent keys for search; INTENT_KEYWORD and INTENT_KEY_KEYWORD both equal "keyword", so
 * they name the same extra.
 */
package com.lorvodex.entities.search

/**
 * 搜索相关配置常量
 */
/**
 * 常量传递
 */
const val INTENT_KEYWORD = "keyword"
const val INTENT_KEY_KEYWORD = "keyword"
const val INTENT_MODE = "mode"

/**
 * intent param
 */
const val DQA_MESSAGE_ID = "dqa_message_id"
const val DQA_CONTEXT = "dqa_context"
const val DQA_KEYWORD = "dqa_keyword"
