package com.lorvodex.dots

import com.google.gson.annotations.SerializedName

/**
 * @describe 后台文案配置项
 */
data class DotsCopyWriter(
        @SerializedName("stopThinking")
        private val stopThinking: String = "思考停止",
        @SerializedName("stopAnswering")
        private val stopAnswering: String = "回答停止",
        @SerializedName("issueTip")
        private val issueTip: String = "遇到点小问题，请稍后再试",
        @SerializedName("tryAgain")
        private val tryAgain: String = "重试",
        @SerializedName("thinkingState1DefaultText")
        private val thinkingState1DefaultText: String = "问题分析中",
        @SerializedName("thinkingState2DefaultText")
        private val thinkingState2DefaultText: String = "搜索相关内容",
        @SerializedName("thinkingState3DefaultText")
        private val thinkingState3DefaultText: String = "总结答案",
        @SerializedName("askNow")
        private val askNow: String = "问一问",
)
