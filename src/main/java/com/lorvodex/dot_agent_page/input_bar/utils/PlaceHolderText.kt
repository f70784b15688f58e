package com.lorvodex.dot_agent_page.input_bar.utils

import com.google.gson.annotations.SerializedName

/**
 * 输入框提示文案集合
 */
data class PlaceHolderText(

    @SerializedName(value = "zh")
    val zhText: PlaceHolderTextContent = PlaceHolderTextContent(
        waitForInputStateWelcomeText = "问点什么...",
        waitForInputStateText = "接着问点什么....",
        thinkingStateText = "正在为你回答，请耐心等待"
    ),

    @SerializedName(value = "en")
    val enText: PlaceHolderTextContent = PlaceHolderTextContent(
        waitForInputStateWelcomeText = "Ask something...",
        waitForInputStateText = "Ask more...",
        thinkingStateText = "Answering for you"
    )

) {}
