package com.lorvodex.dots.element.output

/**
 * Dots 冷启动引导关键词实体
 * 
 * @param word 关键词
 * @param title 关键词标题
 * @param source 来源标识
 * @param actionType 动作类型（如 "send_word"）
 * @param actionParams 动作参数
 */
data class DotsColdStartGuideEntity(
    val word: String = "",
    val title: String = "",
    val source: String = "",
    val actionType: String = "send_word",
    val actionParams: Map<String, String> = emptyMap()
) {
    /**
     * Same value as the actionType default, so changing one without the other makes them disagree.
     */
    companion object {
        const val ACTION_TYPE_SEND_WORD = "send_word"
    }
}
