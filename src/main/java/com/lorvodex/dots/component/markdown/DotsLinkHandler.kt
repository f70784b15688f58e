/*
 * Callback contract for link clicks in a TextView, tagging each click with a business type and
 * optional parameters.
 */
package com.lorvodex.dots.component.markdown

import android.widget.TextView

/**
 * TextView 链接点击回调
 */
interface DotsLinkHandler {
    fun handleLink(textView: TextView, biz: Biz, url: String, params: Map<String, Any>?)

    /**
     * 链接业务类型
     */
    enum class Biz(val value: String) {
        /** Markdown 链接 */
        COMMON_LINK("common_link"),

        /** 下划线文本 */
        UNDERLINE("underline"),

        /** 引用 */
        QUOTE("quote"),

        /** 推荐 */
        RECOMMEND("recommend"),
    }

    companion object
}
