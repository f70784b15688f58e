/*
 * Groups immutable request parameters for three query kinds as data classes with generated
 * equality and copy; anchor and reply fields default to empty strings, and only shareId may be
 * null.
 */
package com.lorvodex.dots.network.entities.common

/**
 * Serves only as a namespace; the nested classes are not inner, so they need no instance of it.
 */
class DotsRequestParam {

    /**
     * 简单问题查询详情参数
     */
    data class SimpleQuestionDetail(
        val conversationId: String,
        val answerId: String,
        val searchId: String,
        val query: String,
        val version: Int,
        val resultVersion: Int,
        val scene: String,
        val anchorId: String = "",
        val anchorType: String = ""
    )

    /**
     * 复杂问题查询详情参数
     */
    data class ComplexQuestionDetail(
        val conversationId: String,
        val answerId: String,
        val searchId: String,
        val query: String,
        val businessType: String,
        val anchorId: String = "",
        val anchorType: String = ""
    )

    /**
     * 离线问题推荐
     */
    data class OfflineRecommendQuestion(
        val conversationId: String,
        val type: Type,
        val answerId: String,
        val query: String,
        val businessType: String,
        val complexSrpCacheKey: String,
        val resultVersion: Int,
        val shareId: String?,
        val replyTo: String = ""
    ) {
        /**
         * Marks which of the two question kinds an offline recommendation concerns.
         */
        enum class Type {
            SIMPLE,
            COMPLEX
        }
    }
}
