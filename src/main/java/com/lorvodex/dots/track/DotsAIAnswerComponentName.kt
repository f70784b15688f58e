/*
 * Names the components an AI answer can contain, each with a Chinese label in value. Renaming a
 * constant leaves its label unchanged, while editing the string changes the label itself.
 */
package com.lorvodex.dots.track

/**
 * AI结果组件名
 */
enum class DotsAIAnswerComponentName(val value: String) {
    POI("POI组件"),
    CREATION("创作组件"),
    MAP("地图组件"),
    GRAPHIC_TEXT("图文并茂组件"),
    LIST("列表"),
    TABLE("表格"),
    PRODUCT_CARD("商品卡片"),
    BUBBLE_SOURCE("气泡溯源"),
    BLUE_UNDERLINE("小蓝线"),
    HIGHLIGHT_WORD("高亮词"),
    URL("网址"),
    HIGHLIGHT_BLOCK("高亮块"),
    PERSPECTIVE("观点组件"),
    FORMULA("公式"),
    TOC("目录"),
    IMAGE_NORMAL("普通图片组件"),
    IMAGE_PRODUCT("商品图片组件"),
    STATISTICS("统计组件"),
    USER_VOICE("用户原声"),
    SOURCE("溯源"),
    NOTE("笔记组件")
}
