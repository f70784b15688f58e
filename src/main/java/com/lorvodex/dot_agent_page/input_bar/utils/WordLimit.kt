package com.lorvodex.dot_agent_page.input_bar.utils

import com.google.gson.annotations.SerializedName

    /**
     * 输入限制配置
     */
    data class WordLimit(
        /**输入框最大长度*/
        @SerializedName(value = "input_max_limit")
        val inputMaxLimit: Int = 1001,

        /**纯文本最大长度*/
        @SerializedName(value = "send_max_limit")
        val sendMaxLimit: Int = 1000,

        /**剩余长度提醒出现*/
        @SerializedName(value = "remind_limit")
        val remindLimit: Int = 20
    ) {}
