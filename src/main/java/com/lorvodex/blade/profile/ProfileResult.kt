/*
 * Holds one profiling outcome; a default instance reports success, score 0, not liked, no error
 * text, and -1 for confidence and comprehensive score.
 */
package com.lorvodex.blade.profile

data class ProfileResult(
    /**
     * 是否成功
     */
    val isSuccess: Boolean = true,

    /**
     * 分数
     */
    val score: Float = 0.0f,

    /**
     * 是否红心
     */
    val isLiked: Boolean = false,

    /**
     * 错误的话有错误信息
     */
    val errorMessage: String = "",

    /**
     * 置信度
     */
    val confidence: Float = -1f,

    /**
     * 综合分
     */
    val comprehensiveScore: Float = -1f,
)
