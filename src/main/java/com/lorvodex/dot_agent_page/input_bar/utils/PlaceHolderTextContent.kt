package com.lorvodex.dot_agent_page.input_bar.utils

import com.google.gson.annotations.SerializedName

/**
 * 输入框提示文案集合
 */
data class PlaceHolderTextContent(

    /**等待用户输入（欢迎状态）提示文字   【手机端表现】:问点什么 */
    @SerializedName(value = "wait_for_input_state_welcome_text")
    val waitForInputStateWelcomeText: String,

    /**等待用户输入提示文字   【手机端表现】:接着问点什么。。。  */
    @SerializedName(value = "wait_for_input_state_text")
    val waitForInputStateText: String,

    /**AI思考中提示文字   【手机端表现】:正在为你回答，请耐心等待  */
    @SerializedName(value = "thinking_state_text")
    val thinkingStateText: String,

    ) {}
